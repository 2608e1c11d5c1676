/*
 * Adds no DataField fields of its own; its one override returns DATA_NAME.language_item as the
 * data name.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of LanguageData's language map.
 */
public class LanguageItemData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.language_item;
	}

}
