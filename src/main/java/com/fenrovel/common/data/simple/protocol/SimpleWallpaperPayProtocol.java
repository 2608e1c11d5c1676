/*
 * Holds the payment exchange for a wallpaper under the livewallpaper domain, method
 * simple:wallpaper:pay and version 0. It carries one ResultData and one WallpaperLocalData, both
 * single objects rather than lists. Both start null and are replaced whole by their setters, so
 * readers must check for null before use.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.config.ResultData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWallpaperPayProtocol extends AbstractSimpleProtocol{
	@DataField(columnName = "resultData")
	private ResultData resultData;
	@DataField(columnName = "localData")
	private WallpaperLocalData localData;
	
	/**
	 * Both assignments repeat the Java default of null.
	 */
	public SimpleWallpaperPayProtocol(){
		localData = null;
		resultData = null;
	}
	
	public ResultData getResultData() {
		return resultData;
	}


	public void setResultData(ResultData resultData) {
		this.resultData = resultData;
	}


	public WallpaperLocalData getLocalData() {
		return localData;
	}


	public void setLocalData(WallpaperLocalData localData) {
		this.localData = localData;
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
		return "simple:wallpaper:pay";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_pay;
	}
	
}
