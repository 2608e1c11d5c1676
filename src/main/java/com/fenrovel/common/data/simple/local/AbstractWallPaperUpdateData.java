/*
 * Holds one wallpaper update record as a known data type reported under wallpaper_update_data.
 * Key, data, wallpaper ID, path and time have plain getters and setters. The resource list and
 * parameter map are created once and have only getters, so callers fill them in place.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractWallPaperUpdateData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_update_data;
	}
	
	private String key;
	private SimpleData data;
	private String wallpaperID;
	private String path;
	
	/**
	 * Final with no setter: getRes hands out this same list, so anything a caller adds becomes
	 * part of this record; the parameters map below works the same way.
	 */
	private final List<FileData> res = new ArrayList<FileData>();
	private String time;
	private final Map<String,String> parameters = new HashMap<String,String>();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getWallpaperID() {
		return wallpaperID;
	}

	public void setWallpaperID(String wallpaperID) {
		this.wallpaperID = wallpaperID;
	}

	public List<FileData> getRes() {
		return res;
	}



	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public SimpleData getData() {
		return data;
	}

	public void setData(SimpleData data) {
		this.data = data;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
	
}
