/*
 * Lazily created process-wide singleton that passes one WallpaperLocalData and one resource id
 * between callers. Each setter overwrites the previous value, and the getters return null and 0
 * until something is set.
 */
package com.fenrovel.ui.activity;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;

public class WallpaperLocalDataHandler {
    private static WallpaperLocalDataHandler instance = null;
    private WallpaperLocalData paperLocalData;
    private int resId;

    public static WallpaperLocalDataHandler getInstance() {
        if(instance==null){
            instance = new WallpaperLocalDataHandler();
        }
        return instance;
    }

    public void setWallpaperLocalData(WallpaperLocalData data) {
        this.paperLocalData = data;
    }

    public WallpaperLocalData getWallpaperLocalData() {
        return paperLocalData;
    }

    public void setWallpaperResId(int resid) {
        this.resId = resid;
    }

    public int getWallpaperResId() {
        return this.resId;
    }

}
