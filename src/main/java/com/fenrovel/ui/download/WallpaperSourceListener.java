/*
 * Callbacks for fetching a wallpaper's source data: the source on success, the local data on
 * error.
 */
package com.fenrovel.ui.download;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;

public interface WallpaperSourceListener {
    public void success(WallpaperSourceData data);

    public void error(WallpaperLocalData data);
}
