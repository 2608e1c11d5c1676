/*
 * Carries an update for a wallpaper under the livewallpaper domain, method simple:wallpaper:update
 * and version 1. It holds a string wallpaper id, a time string, one WallpaperLocalData and a list
 * of WallpaperUpdateData. Only the list is created in the constructor; the id, time and local data
 * start null and are set through their setters.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleWallpaperUpdateProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "wallpaper_id")
	private String wallpaper_id;
	@DataField(columnName = "time")
	private String time;
	@DataField(columnName = "wallpaperLocalData")
	private WallpaperLocalData wallpaperLocalData;
	/**
	 * The field is not final, but there is no setter, so the list made in the constructor is the
	 * only one ever held and entries go in through getUpdateList.
	 */
	@DataField(columnName = "updateList")
	private List<WallpaperUpdateData> updateList;

	public SimpleWallpaperUpdateProtocol() {
		updateList = new ArrayList<WallpaperUpdateData>();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public WallpaperLocalData getWallpaperLocalData() {
		return wallpaperLocalData;
	}

	/**
	 * Replaces the held object whole; passing null clears it.
	 */
	public void setWallpaperLocalData(WallpaperLocalData wallpaperLocalData) {
		this.wallpaperLocalData = wallpaperLocalData;
	}

	public List<WallpaperUpdateData> getUpdateList() {
		return updateList;
	}

	public String getWallpaper_id() {
		return wallpaper_id;
	}

	public void setWallpaper_id(String wallpaper_id) {
		this.wallpaper_id = wallpaper_id;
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
		return "simple:wallpaper:update";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_update;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
