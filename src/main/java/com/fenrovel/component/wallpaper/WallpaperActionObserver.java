package com.fenrovel.component.wallpaper;

import android.graphics.Bitmap;

/**
 * Lets a caller start the background change animation from a bitmap, noting whether a double tap
 * caused it, and read the current offset values.
 */
public interface WallpaperActionObserver {
    public void startBackgroundChangedAnimation(final Bitmap backgroundRes, final boolean isDoubleTap);

    public float[] getOffsetValues();
}
