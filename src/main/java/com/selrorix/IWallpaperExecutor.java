/*
 * Declares the operations for setting a wallpaper by ID or local data, refreshing it with an
 * update flag, and opening the live wallpaper picker, optionally with a toast duration.
 */
package com.selrorix;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.Cross;

public interface IWallpaperExecutor extends Cross {

    public void setWallpaper(String wallpaperID, boolean update);

    public void setWallpaper(WallpaperLocalData wallpaperData, boolean update);

    public void showLiveWallpaperPicker(int duration);
    public void freshWallpaper(String wallpaperId,boolean update);
    public void showLiveWallpaperPicker();

}
