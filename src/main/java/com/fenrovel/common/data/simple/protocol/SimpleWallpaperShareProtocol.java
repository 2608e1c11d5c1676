/*
 * Carries share details for one wallpaper under the livewallpaper domain, method
 * simple:wallpaper:share and version 1: a name, wallpaper id, url and share message, all strings.
 * With no constructor, every field starts null and is filled only through its setter.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWallpaperShareProtocol extends AbstractSimpleProtocol{
	
	@DataField(columnName = "name")
	private String name;
	/**
	 * Kept as a String here, while the download class stores wallpaper_id as a long, so moving an
	 * id between the two needs a conversion by the caller.
	 */
	@DataField(columnName = "wallpaper_id")
	private String wallpaper_id;
	@DataField(columnName = "url")
	private String url;
	@DataField(columnName = "share_msg")
	private String share_msg;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWallpaper_id() {
		return wallpaper_id;
	}
	public void setWallpaper_id(String wallpaper_id) {
		this.wallpaper_id = wallpaper_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShare_msg() {
		return share_msg;
	}
	public void setShare_msg(String share_msg) {
		this.share_msg = share_msg;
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
		return "simple:wallpaper:share";
	}
	@Override
	public int getVersion() {
		return 1;
	}
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_share;
	}
	
	
}
