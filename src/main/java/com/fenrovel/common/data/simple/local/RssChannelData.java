/*
 * Holds one list of RssItemData, reported as DATA_NAME.rss_channel. The list is final and starts
 * empty, so callers add items through getRssList.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class RssChannelData extends AbstractKnownData {

	@DataField(columnName = "rssList")
	private final List<RssItemData> rssList = new ArrayList<RssItemData>();

	public List<RssItemData> getRssList() {
		return rssList;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.rss_channel;
	}

}
