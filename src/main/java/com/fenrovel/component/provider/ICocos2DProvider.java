/*
 * Declares wallpaper operations keyed by id: start, edit, save, hand results back through an
 * ActionMap, and build and send push maps, plus a screenshot request.
 */
package com.fenrovel.component.provider;

import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.xml.protocol.action.ActionMap;

public interface ICocos2DProvider extends IModuleProvider {

	public WallpaperSourceData startWallpaper(String id);

	public void editWallpaper(String paperId, WallpaperResourceData paperData, WallpaperSourceData sourceData);

	public void saveWallpaper(String paperId);

	public void callbackWallpaper(String localPaperResourceId, String serverPaperId, ActionMap saveFlashArguments);

	public boolean push(ActionMap actionData);

	public ActionMap buildPushMap(WallpaperResourceData wallpaperResourceData, String delay, String wallpaperId);

	public String getEditId();

	/**
	 * Returns whether the request was accepted; the bitmap itself comes back through the nested
	 * callback, not as a return value.
	 */
	boolean screenShot(ScreenShotCallback screenShotCallback);
	interface ScreenShotCallback{
		void onScreenShotFinish(Bitmap bitmap);
	}

}
