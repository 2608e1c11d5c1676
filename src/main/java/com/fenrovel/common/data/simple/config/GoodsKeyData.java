/*
 * Configuration record wrapping one string-to-string HashMap, tagged as column keyMap, and
 * reporting its kind as DATA_NAME.goods_key.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class GoodsKeyData extends AbstractKnownData {

	/**
	 * Final with no setter, so entries are added through getKeyMap.
	 */
	@DataField(columnName = "keyMap")
	private final Map<String, String> keyMap = new HashMap<String, String>();

	public Map<String, String> getKeyMap() {
		return keyMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.goods_key;
	}
}
