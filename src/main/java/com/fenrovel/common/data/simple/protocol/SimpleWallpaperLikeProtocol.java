/*
 * Carries a list of WallpaperLikedData under the wallpaper domain, method simple:wallpaper:like
 * and version 0. The list is created empty in the constructor and there is no setter. It is
 * exposed only through getWallpaperLikedList, which returns the held list, so entries are added in
 * place.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperLikedData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleWallpaperLikeProtocol extends AbstractSimpleProtocol{
	@DataField(columnName = "list")
	private List<WallpaperLikedData> list;

	public SimpleWallpaperLikeProtocol(){
		list = new ArrayList<WallpaperLikedData>();
	}
	
	public List<WallpaperLikedData> getWallpaperLikedList() {
		return list;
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
		return "simple:wallpaper:like";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_like;
	}
}
