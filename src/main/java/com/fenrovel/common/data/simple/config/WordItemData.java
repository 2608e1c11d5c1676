/*
 * Declares no DataField fields of its own and only overrides getDataName to return
 * DATA_NAME.word_item.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of WordData's item list.
 */
public class WordItemData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.word_item;
	}

}
