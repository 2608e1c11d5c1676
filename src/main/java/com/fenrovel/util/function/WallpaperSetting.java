/*
 * Stores the current and next wallpaper ids in key preferences and keeps a cached copy of the next
 * wallpaper's background image. The next id takes priority when reading: getWallpaper returns it
 * unless it is empty or "0", and otherwise falls back to the current id. Committing a current
 * wallpaper clears the next id, while setting a next id also refreshes the background cache.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.perference.SimpleKeyPreferences;
import com.fenrovel.component.wallpaper.WallpaperHandler;

public class WallpaperSetting {

    private static final String KEY_CURRENT_WALLPAPER = "currentWallpaper";
    private static final String KEY_NEXT_WALLPAPER = "nextWallpaper";

    private static ILogger log = LoggerFactory.getLogger(WallpaperSetting.class);

    /**
     * Both getters check the caller's author tag before reading, and either returns null when its
     * key was never written.
     */
    public static String getCurrentWallpaper(Author other) {
        ApplicationStatus.getInstance().checkAuthor(other, Author.nibaogang);
        return SimpleKeyPreferences.getInstance().getString(KEY_CURRENT_WALLPAPER, null);
    }

    public static String getNextWallpaper(Author other) {
        ApplicationStatus.getInstance().checkAuthor(other, Author.nibaogang);
        return SimpleKeyPreferences.getInstance().getString(KEY_NEXT_WALLPAPER, null);
    }

    public static void setNextWallpaper(String paper_id) {
        SimpleKeyPreferences.getInstance().putString(KEY_NEXT_WALLPAPER, paper_id);
        saveCurrentWallpaperBackground(paper_id);
    }

    private static void saveCurrentWallpaperBackground(String localpath) {

        // Only the background file's path is used from the looked-up source. A read or write
        // failure in the caching branch is logged and not rethrown.
        WallpaperSourceData currentData = WallpaperHandler.getInstance().getWallpaperSourceData(localpath, true);
        String bg_path = "";
        if (currentData != null) {
            FileData background = currentData.getBackground();
            if (background != null) {
                bg_path = background.getPath();
            }
        }
        log.info("pet setting current bg_path:{}", bg_path);
        // Only plain image backgrounds are cached; animated formats clear the cached file
        if (!bg_path.endsWith(".swf.pet") && !bg_path.endsWith(".vla")
                && !bg_path.endsWith(".swf")) {
            byte[] data = null;
            try {
                data = PhoneFileUtils.readFile(bg_path);
                writeDefaultBackGroundBitmap(data);
            } catch (Exception e) {
                log.error("", e);
            }
        } else {
            String path = PathUtils.getBackgroundLocalPath();
            FileUtils.deleteFile(path);
        }

    }

    /**
     * Example: next "0" with current "12" returns "12", while next "7" returns "7" whatever the
     * current id is.
     */
    public static String getWallpaper() {
        String temp_id = getNextWallpaper(Author.nibaogang);
        if (StringUtils.isEmpty(temp_id) || "0".equals(temp_id)) {
            temp_id = getCurrentWallpaper(Author.nibaogang);
        }
        return temp_id;
    }

    public static void setCurrentWallpaper(String paper_id, Author author) {
        ApplicationStatus.getInstance().checkAuthor(author, Author.nibaogang);

        // The author and the calling process are both checked before the preferences are written.
        ApplicationStatus.getInstance().checkWallpaperOrLockScreenProcess();
        SimpleKeyPreferences.getInstance().putString(KEY_CURRENT_WALLPAPER, paper_id);
        // Clearing the next id makes getWallpaper return this current id until a new next id is
        // set.
        SimpleKeyPreferences.getInstance().putString(KEY_NEXT_WALLPAPER, null);
    }

    private static void writeDefaultBackGroundBitmap(byte[] data) throws Exception {
        // Null data writes nothing and leaves any existing cache file in place.
        if (data != null) {
            String path = PathUtils.getBackgroundLocalPath();
            FileUtils.writeBytesFile(data, path);
        }
    }
}
