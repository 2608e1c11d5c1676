/*
 * Base listener for wallpaper uploads whose default progress, success and error callbacks only
 * write info log lines; subclasses override the callbacks they need, and the others just log their
 * arguments.
 */
package com.fenrovel.component.wallpaper;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public abstract class AbstractWallpaperUploadListener {
	private ILogger log = LoggerFactory.getLogger(getClass());

	protected void run(int percent){
		log.info("WallpaperUploadListener run : {}",percent);
	}
	
	protected void success(String paperId,String serverId){
		log.info("WallpaperUploadListener success paperid:{} serverid:{}", paperId, serverId);
	}
	
	protected void error(String msg){
		log.info("WallpaperUploadListener error : {}", msg);
	}
}
