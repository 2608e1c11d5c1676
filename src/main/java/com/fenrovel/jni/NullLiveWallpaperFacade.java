/*
 * Fallback that C2JavaFacade uses while no live-wallpaper facade is set. It logs calls as errors
 * and answers -1 for battery level and 0 for preview mode.
 */
package com.fenrovel.jni;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

class NullLiveWallpaperFacade implements IC2JavaLiveWallpaperFacade {
    private ILogger log = LoggerFactory
            .getLogger(NullLiveWallpaperFacade.class);

    @Override
    public void liveWallpaperInvokeMainProcess(String msg) {
        log.error("liveWallpaperInvokeMainProcess={}", msg);
    }

    @Override
    public int getCurrentBatteryLevel() {
        log.error("getCurrentBatteryLevel");
        return -1;
    }

    @Override
    public int isWallpaperInPreviewMode() {
        return 0;
    }
}
