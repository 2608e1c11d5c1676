/*
 * Opens this app's notification download screen for a wallpaper ID, but only when the local
 * wallpaper database holds a record for that ID. The protocol handler's update runs first, and
 * then the database query decides whether the intent is sent. An empty ID or a missing record does
 * nothing, and exceptions are logged.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;

public class SelrorixDownloadWallpaperJumper {
    private static ILogger log = LoggerFactory.getLogger(SelrorixDownloadWallpaperJumper.class);

    public static void jump(Context context, String wallpaperId) {
    	if (!StringUtils.isEmpty(wallpaperId)) {
    		try {
    			WallpaperProtocolHandler.getHandler().updateWallpaperLocalData(wallpaperId);
    			WallpaperLocalData wallpaperLocalData = ProviderFactory.getDBProvider().getWallpaperDatabase().query(wallpaperId);
    			if (wallpaperLocalData != null) {
    				Intent intent = new Intent(Intent.ACTION_MAIN);
            		intent.addCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION");
            		intent.putExtra("download_paper_id", wallpaperId);
            		// Restricts the intent to this app's own package.
            		intent.setPackage(context.getPackageName());
            		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		context.startActivity(intent);
				}
    		} catch (Exception e) {
    			log.error("", e);
    		}	
    	}
    }
}
