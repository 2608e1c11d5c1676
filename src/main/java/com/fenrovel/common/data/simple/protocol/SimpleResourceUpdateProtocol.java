/*
 * Carries a list of WallpaperResourceData entries and a result string for the resource-update
 * exchange, under the wallpaper domain, method simple:resource:update and version 0. The resource
 * list is final and starts empty, so it is filled only through the reference returned by
 * getResourceList. result stays null until setResult is called.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleResourceUpdateProtocol extends AbstractSimpleProtocol{

	@DataField(columnName = "resourceList")
	private final List<WallpaperResourceData> resourceList;
	@DataField(columnName = "result")
	private String result;
	
	public SimpleResourceUpdateProtocol(){
		resourceList = new ArrayList<WallpaperResourceData>();
	}
	
	
	
	public String getResult() {
		return result;
	}



	public void setResult(String result) {
		this.result = result;
	}



	/**
	 * Hands out the held list itself rather than a copy, so any change the caller makes is a
	 * change to this object.
	 */
	public List<WallpaperResourceData> getResourceList() {
		return resourceList;
	}

	@Override
	public String getDomain() {
		return "wallpaper";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:wallpaper";
	}

	@Override
	public String getMethod() {
		return "simple:resource:update";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_resource_update;
	}

}
