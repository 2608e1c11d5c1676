/*
 * Loads the 2D native libraries once, when the class initializes, before any engine exists. Each
 * engine request then returns a new GL wallpaper engine.
 */
package com.selrorix.wallpaper.render.live;

import android.service.wallpaper.WallpaperService;

import com.fenrovel.component.LibsoLoadHandler;
import com.selrorix.wallpaper.render.util.LibraryUtil;

public class SelrorixWallpaperService extends GLWallpaperService {
    static {
        LibraryUtil.loadLibrary(LibsoLoadHandler.SoType.so_2d);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {

        return new GLWallpaperEngine();
    }
}
