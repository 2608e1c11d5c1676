/*
 * Carries a wallpaper query: a queryIds string and a list of WallpaperLocalData results, both
 * tagged with @DataField column names. The list is final and created empty in the constructor, so
 * callers fill it through the live reference from getWallpaperLocalList. The overrides fix the
 * livewallpaper domain and namespace, method simple:query:wallpaper and version 2.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleQueryWallpaperProtocol extends AbstractSimpleProtocol{
	
	@DataField(columnName = "queryIds")
	private String queryIds;
	@DataField(columnName = "localDataList")
	private final List<WallpaperLocalData> localDataList;
	
	public SimpleQueryWallpaperProtocol(){
		localDataList = new ArrayList<WallpaperLocalData>();
	}

	public String getQueryIds() {
		return queryIds;
	}

	public void setQueryIds(String queryIds) {
		this.queryIds = queryIds;
	}

	
	/**
	 * The getter name differs from both the field and its localDataList column name. It returns
	 * the held list itself, so additions made by the caller land in this object.
	 */
	public List<WallpaperLocalData> getWallpaperLocalList() {
		return localDataList;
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
		return "simple:query:wallpaper";
	}

	@Override
	public int getVersion() {
		return 2;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_query_wallpaper;
	}

}
