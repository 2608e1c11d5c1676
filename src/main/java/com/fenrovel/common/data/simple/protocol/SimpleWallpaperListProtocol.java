/*
 * Carries a wallpaper listing under the wallpaper domain, method simple:wallpaper:list and version
 * 4: a list of WallpaperLocalData plus time, full_time and type strings. The list is final and
 * created empty, so it is filled through getLocalList. The three strings start null and are set
 * independently of one another.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleWallpaperListProtocol extends AbstractSimpleProtocol {
	@DataField(columnName = "time")
	private String time;
	@DataField(columnName = "full_time")
	private String full_time;
	@DataField(columnName = "type")
	private String type;
	@DataField(columnName = "localList")
	private final List<WallpaperLocalData> localList;

	
	/**
	 * The string fields are set to null explicitly, which equals their defaults. Only the list
	 * needs creating here, and because it is final it must be assigned in the constructor.
	 */
	public SimpleWallpaperListProtocol(){
		time = null;
		full_time  = null;
		type = null;
		localList = new ArrayList<WallpaperLocalData>();
	}
	
	
	public String getFull_time() {
		return full_time;
	}


	public void setFull_time(String full_time) {
		this.full_time = full_time;
	}


	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the held list, not a copy, so entries the caller adds stay in this object.
	 */
	public List<WallpaperLocalData> getLocalList() {
		return localList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
		return "simple:wallpaper:list";
	}

	@Override
	public int getVersion() {
		return 4;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_list;
	}

}
