/*
 * Describes a wallpaper upload under the livewallpaper domain, method simple:wallpaper:upload and
 * version 0. It holds name, share, server id, type, result and flag strings plus one
 * WallpaperSourceData. The class defines string constants for type (new or save) and for flag
 * (start or end), but the setters accept any string and check nothing. isShare turns the share
 * string into a boolean.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWallpaperUploadProtocol extends AbstractSimpleProtocol{
	/**
	 * These are String constants, so comparisons against type or flag must use equals rather than
	 * ==.
	 */
	public static final String TYPE_NEW = "1";//新建
	public static final String TYPE_SAVE = "2";//存储
	
	public static final String FLAG_START = "1";//开始
	/**
	 * The end marker is the string "10", so the flag values do not form a 1/2 pair the way the
	 * type constants do.
	 */
	public static final String FLAG_END = "10";//结束
	
	@DataField(columnName = "name")
	private String name;
	@DataField(columnName = "share")
	private String share;
	@DataField(columnName = "server_id")
	private String server_id;
	@DataField(columnName = "type")
	private String type;
	@DataField(columnName = "result")
	private String result;
	@DataField(columnName = "flag")
	private String flag;
	@DataField(columnName = "sourceData")
	private WallpaperSourceData sourceData;
	
	/**
	 * Only sourceData is assigned, and only to its default value; every string field also starts
	 * null.
	 */
	public SimpleWallpaperUploadProtocol(){
		sourceData = null;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the raw string. Use isShare for a yes/no answer.
	 */
	public String getShare() {
		return share;
	}
	
	/**
	 * True only when share is exactly "1"; null or any other value gives false.
	 */
	public boolean isShare(){
		return "1".equals(share);
	}
	public void setShare(String share) {
		this.share = share;
	}
	public String getServer_id() {
		return server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public WallpaperSourceData getSourceData() {
		return sourceData;
	}

	/**
	 * Replaces the held source data whole; passing null clears it.
	 */
	public void setSourceData(WallpaperSourceData sourceData) {
		this.sourceData = sourceData;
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
		return "simple:wallpaper:upload";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_upload;
	}

	
}
