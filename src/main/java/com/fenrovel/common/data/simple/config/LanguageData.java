/*
 * Configuration record grouping LanguageItemData entries in one ListMap and reporting its kind as
 * DATA_NAME.language.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class LanguageData extends AbstractKnownData {

	/**
	 * Final and exposed directly, so the returned ListMap is shared and changed in place.
	 */
	@DataField(columnName="languageMap")
	private final ListMap<LanguageItemData> languageMap = new ListMap<LanguageItemData>();

	public ListMap<LanguageItemData> getLanguageMap() {
		return languageMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.language;
	}

}
