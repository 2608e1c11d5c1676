/*
 * Keeps WebKitPageData objects in a map keyed by string and reports DATA_NAME.webkit_cache_data.
 * getPageDatas returns that same final map, so callers read and write entries directly.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class WebKitCacheData extends AbstractKnownData {
	@DataField(columnName = "pageDatas")
	private final Map<String, WebKitPageData>	pageDatas				= new HashMap<String, WebKitPageData>();
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.webkit_cache_data;
	}
	public Map<String, WebKitPageData> getPageDatas() {
		return pageDatas;
	}

}
