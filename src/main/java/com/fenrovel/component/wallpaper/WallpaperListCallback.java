/*
 * Receives a wallpaper list response and stores its local entries in the wallpaper database in one
 * batch. It records the server's refresh and full refresh times in PetSetting, and notifies
 * database observers only when the list is non-empty; errors are ignored.
 */
package com.fenrovel.component.wallpaper;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperListProtocol;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.util.function.PetSetting;
import com.fenrovel.xml.protocol.IProtocolCallBack;

import java.util.List;

public class WallpaperListCallback implements IProtocolCallBack {
	@Override
	public void handleError() {
	}

	@Override
	public void handleSimpleData(SimpleData simpleData) {
		SimpleWallpaperListProtocol protocol = (SimpleWallpaperListProtocol) simpleData;
		List<WallpaperLocalData> localDatas = protocol.getLocalList();
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider().getWallpaperDatabase();
		wallpaperDatabase.insertBatch(localDatas);
		// The times are saved even for an empty list, so an empty response still advances the
		// stored refresh times.
		PetSetting.setDefinedKey("wallpaper_refresh_time", protocol.getTime());
		PetSetting.setDefinedKey("wallpaper_refresh_full_time", protocol.getFull_time());
		if(localDatas.size()>0){
			wallpaperDatabase.notifyChange();
		}

	}

}
