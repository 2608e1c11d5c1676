/*
 * Holds a download exchange for one wallpaper under the livewallpaper domain, method
 * simple:wallpaper:download and version 0. It holds a numeric wallpaper id plus msg and result
 * strings, each with a plain getter and setter.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWallpaperDownloadProtocol extends AbstractSimpleProtocol{

	/**
	 * Stored as a primitive long, so it defaults to 0 and can never be null. The share and update
	 * classes store wallpaper_id as a String instead.
	 */
	@DataField(columnName = "wallpaper_id")
	private long wallpaper_id;
	@DataField(columnName = "msg")
	private String msg;
	@DataField(columnName = "result")
	private String result;

	/**
	 * The explicit null assignments match the Java defaults, and wallpaper_id is left at 0.
	 */
	public SimpleWallpaperDownloadProtocol(){
		msg = null;
		result = null;
	}
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getWallpaper_id() {
		return wallpaper_id;
	}

	public void setWallpaper_id(long wallpaper_id) {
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
		return "simple:wallpaper:download";
	}
	@Override
	public int getVersion() {
		return 0;
	}
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_download;
	}

}
