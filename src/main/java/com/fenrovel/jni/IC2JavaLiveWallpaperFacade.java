/*
 * Live-wallpaper queries that C2JavaFacade forwards, returning plain ints.
 */
package com.fenrovel.jni;

public interface IC2JavaLiveWallpaperFacade {
    
    void liveWallpaperInvokeMainProcess(String msg);

    int getCurrentBatteryLevel();

    int isWallpaperInPreviewMode();

}
