/*
 * Sets this app's own wallpaper service as the live wallpaper through reflection on hidden
 * WallpaperManager methods.
 */
package com.fenrovel.planting.utils;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.exception.FenrovelException;

import java.lang.reflect.Method;

public class SystemLevelApiUtil {
	/**
	 * Value must be a wallpaper service class name in this package. getIWallpaperManager is
	 * fetched reflectively, and setWallpaperComponent is then called on the object it returns. Any
	 * exception, including one raised inside the invoked method, is rethrown as a
	 * FenrovelException of type error with "system_wallpaper_setting_failed", and the original
	 * cause is not attached.
	 */
	public static void systemSetWallpaperComponent(String value) throws FenrovelException {
		Intent mWallpaperIntent = new Intent("android.service.wallpaper.WallpaperService");
		mWallpaperIntent.setClassName(ApplicationStatus.getInstance().getPackageName(),
				value);
		WallpaperManager mWallpaperManager = WallpaperManager.getInstance(ApplicationStatus.getContext());
		try {
			Class<?> wpMngrCls = mWallpaperManager.getClass();
			Method mthd = wpMngrCls.getMethod("getIWallpaperManager");
			Object result = mthd.invoke(mWallpaperManager);
			wpMngrCls = result.getClass();
			mthd =
					wpMngrCls.getMethod("setWallpaperComponent",
							new Class[] {ComponentName.class });
			mthd.invoke(result, new Object[] { mWallpaperIntent.getComponent() });
			// An x step of 0.5 gives three horizontal offset positions (0, 0.5 and 1) and y step
			// 0; it sits inside the try, so a failure here is reported the same way.
			mWallpaperManager.setWallpaperOffsetSteps(0.5f, 0);
		}catch(Exception e) {
			FenrovelException exception = new FenrovelException(FenrovelException.EXCEPTION_TYPE.error, "system_wallpaper_setting_failed");
			throw exception;
		}
	}
}
