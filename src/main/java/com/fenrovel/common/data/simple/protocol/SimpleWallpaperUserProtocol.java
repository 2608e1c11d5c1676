/*
 * Carries a wallpaper-user payload: a type string and a list of WallpaperUserData, each annotated
 * so DataUtil.findField can locate it by column name. The overrides return fixed routing strings
 * with version 0, and getDataName links the class to DATA_NAME.simple_wallpaper_user.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperUserData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleWallpaperUserProtocol extends AbstractSimpleProtocol{
	/**
	 * These are the two defined values for type, but setType accepts any string and the field
	 * starts as null.
	 */
	public static final String TYPE_WALLPAPER = "wallpaper";
	public static final String TYPE_RESOURCE = "resource";
	
	@DataField(columnName = "type")
	private String type = null;
	
	@DataField(columnName = "wallpaperUserList")
	private List<WallpaperUserData> wallpaperUserList = new ArrayList<WallpaperUserData>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<WallpaperUserData> getWallpaperUserList() {
		return wallpaperUserList;
	}

	public void setWallpaperUserList(List<WallpaperUserData> wallpaperUserList) {
		this.wallpaperUserList = wallpaperUserList;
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
		return "simple:wallpaper:user";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_user;
	}

	
}
