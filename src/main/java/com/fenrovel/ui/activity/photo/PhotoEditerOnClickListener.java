/*
 * Callback type for a photo editor click, carrying the chosen wallpaper's local data.
 */
package com.fenrovel.ui.activity.photo;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;

public interface PhotoEditerOnClickListener {

    public void onPhoteEditerOnClick(WallpaperLocalData photoData);
}
