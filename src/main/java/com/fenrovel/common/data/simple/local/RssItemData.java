/*
 * Holds title, description and url as private DataField strings, with no getters or setters. Key
 * paths such as rssList[0].description name these columnName values.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One item of an RSS channel; read by key path ("rssList[0].title").
 */
public class RssItemData extends AbstractKnownData {

	@DataField(columnName = "title")
	private String title = null;
	@DataField(columnName = "description")
	private String description = null;
	@DataField(columnName = "url")
	private String url = null;

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.rss_item;
	}

}
