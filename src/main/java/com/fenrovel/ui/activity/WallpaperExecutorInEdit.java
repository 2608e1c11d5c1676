/*
 * Wallpaper executor whose isGotoDesktopAfterSetWallpaper hook always returns true.
 */
package com.fenrovel.ui.activity;

import com.selrorix.WallpaperExecutorImpl;

public class WallpaperExecutorInEdit extends WallpaperExecutorImpl{

    @Override
    protected boolean isGotoDesktopAfterSetWallpaper() {
        return true;
    }

}
