/*
 * Configuration record wrapping one string-to-string HashMap of settings, tagged as column
 * settingMap, and reporting its kind as DATA_NAME.sys_setting.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class SysSettingData extends AbstractKnownData {

	/**
	 * A HashMap lookup of an absent key returns null, so callers supply their own defaults.
	 */
	@DataField(columnName = "settingMap")
	private final Map<String, String> settingMap = new HashMap<String, String>();

	public Map<String, String> getSettingMap() {
		return settingMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.sys_setting;
	}
}
