/*
 * Declares no DataField fields of its own and only returns DATA_NAME.webkit_page_data from
 * getDataName.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One cached page of WebKitCacheData.
 */
public class WebKitPageData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.webkit_page_data;
	}

}
