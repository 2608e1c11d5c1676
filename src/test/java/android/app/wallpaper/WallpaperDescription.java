package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Stand-in for the host: an Android 16 class that Robolectric's ShadowWallpaperManager names in its
 * methods. The SDK 35 framework lacks it, so without this class WallpaperManager cannot load under
 * Robolectric. Nothing here makes one: the shadow uses it only on SDK 36.
 */
public final class WallpaperDescription {

	private WallpaperDescription() {
	}

	public SparseArray<?> getCropHints() {
		return null;
	}
}
