/*
 * Pairs a string id with one WallpaperSourceData object under the wallpaper domain, method
 * simple:wallpaper:source and version 0. Both start null and are set independently, so nothing
 * here ties the id to the contents of the data object.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWallpaperSourceProtocol extends AbstractSimpleProtocol{
	
	@DataField(columnName = "id")
	private String id;
	@DataField(columnName = "wallpaperSourceData")
	private WallpaperSourceData wallpaperSourceData;
	
	/**
	 * The explicit nulls equal the defaults; getters return null until the matching setter runs.
	 */
	public SimpleWallpaperSourceProtocol(){
		id = null;
		wallpaperSourceData = null;
	}
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public WallpaperSourceData getWallpaperSourceData() {
		return wallpaperSourceData;
	}


	public void setWallpaperSourceData(WallpaperSourceData wallpaperSourceData) {
		this.wallpaperSourceData = wallpaperSourceData;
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
		return "simple:wallpaper:source";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_source;
	}

}
