/*
 * Carries an update for the interactive domain: a time string, one UpdateSoftData object and a map
 * of UpdateContentData keyed by string, under method simple:update and version 0. Both the
 * soft-data object and the map are final and created in the constructor, so they are never null
 * and are filled in place through their getters. Only time has a setter.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新
 */
public class SimpleUpdateProtocol extends AbstractSimpleProtocol {
	@DataField(columnName = "time")
	private String time;
	@DataField(columnName = "updateSoftData")
	private final UpdateSoftData updateSoftData;
	@DataField(columnName = "contentMap")
	private final Map<String, UpdateContentData> contentMap;

	/**
	 * Both members are allocated here and declared final, so their getters always return the same
	 * non-null instances.
	 */
	public SimpleUpdateProtocol() {
		updateSoftData = new UpdateSoftData();
		contentMap = new HashMap<String, UpdateContentData>();
	}


	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UpdateSoftData getUpdateSoftData() {
		return updateSoftData;
	}

	public Map<String, UpdateContentData> getContentMap() {
		return contentMap;
	}

	@Override
	public String getDomain() {
		return "interactive";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:interactive";
	}

	

	@Override
	public String getMethod() {
		return "simple:update";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	/**
	 * The data name is get_update, not a simple_-prefixed constant like the one each other class
	 * here returns.
	 */
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.get_update;
	}

}
