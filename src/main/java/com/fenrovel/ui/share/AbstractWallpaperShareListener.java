/*
 * Base callback for a wallpaper share whose default methods only log: upload progress, success
 * with local and server ids plus share message and URL, or a failure reason. Subclasses override
 * what they need.
 */
package com.fenrovel.ui.share;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public abstract class AbstractWallpaperShareListener {
	private ILogger log = LoggerFactory.getLogger(getClass());

    protected void run(int progress) {
    	log.info("WallpaperShareListener run : {}", progress);
    }

    protected void success(String local_wallpaper_id, String server_wallpaper_id, String share_msg, String share_url) {
    	log.info("WallpaperShareListener success paperid:{} serverid:{} msg:{} url:{}", local_wallpaper_id, server_wallpaper_id, share_msg, share_url);
    }

    protected void error(String reason) {
    	log.info("WallpaperShareListener error : {}", reason);
    }
}
