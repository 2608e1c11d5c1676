/*
 * Groups RSS channels in a final ListMap of RssChannelData alongside an update_time string, and
 * reports DATA_NAME.rss.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class RssData extends AbstractKnownData {

	@DataField(columnName = "")
	private String update_time = null;

	/**
	 * Created with the object and never reassigned, so getChannelMap never returns null and
	 * callers edit the map in place.
	 */
	@DataField(columnName = "channelMap")
	private final ListMap<RssChannelData> channelMap = new ListMap<RssChannelData>();

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public ListMap<RssChannelData> getChannelMap() {
		return channelMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.rss;
	}

}
