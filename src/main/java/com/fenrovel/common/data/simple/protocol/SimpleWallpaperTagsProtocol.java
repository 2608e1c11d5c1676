/*
 * Carries a list of WallpaperTagData with a resolution_id string under the livewallpaper domain,
 * method simple:wallpaper:tags and version 1. The tag list is final and created empty, so it is
 * filled through getTagList. resolution_id stays null until set.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleWallpaperTagsProtocol extends AbstractSimpleProtocol {
	@DataField(columnName = "resolution_id")
	private String resolution_id;
	@DataField(columnName = "tagList")
	private final List<WallpaperTagData> tagList;
	

	public SimpleWallpaperTagsProtocol(){
		tagList = new ArrayList<WallpaperTagData>();
	}
	
	public String getResolution_id() {
		return resolution_id;
	}


	public void setResolution_id(String resolution_id) {
		this.resolution_id = resolution_id;
	}


	/**
	 * Returns the held list itself, so callers add tags directly to this object.
	 */
	public List<WallpaperTagData> getTagList() {
		return tagList;
	}

	@Override
	public String getDomain() {
		return "livewallpaper";
	}



	@Override
	public String getXmlns() {
		return "jabber:iq:livewallpaper";
	}



	@Override
	public String getMethod() {
		return "simple:wallpaper:tags";
	}



	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_tags;
	}



	@Override
	public int getVersion() {
		return 1;
	}

}
