package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (SDK 36) class that the SDK 35 framework lacks. Robolectric 4.18.1's
 * WallpaperManager shadow names it in the signatures of its SDK 36 methods, and without it
 * WallpaperManager cannot be set up under SDK 35: any use of the wallpaper manager fails. The
 * shadow never calls those methods on SDK 35, so the class holds nothing.
 */
public final class WallpaperDescription {
	private WallpaperDescription() {
	}
}
