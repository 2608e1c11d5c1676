/*
 * Module provider whose onCreate first moves a legacy database file, or else a legacy user-data
 * directory, into the current location. It then opens the wallpaper, push and customer helpers at
 * DB_VERSION and collects every table handler into one class-keyed map. If legacy data was moved,
 * it copies the old uid, password and current wallpaper into preferences and settings, and
 * rewrites old downloads as completed download records. The typed getters only look handlers up in
 * that map, so they return null for any handler that was never registered.
 */
package com.fenrovel.database;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.UserInfoPreferences;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IDBProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.database.table.ContentDatabase;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.database.table.FeedbackDatabase;
import com.fenrovel.database.table.PushMessageDatabase;
import com.fenrovel.database.table.SequenceDatabase;
import com.fenrovel.database.table.ThemeZTEDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperResourceDatabase;
import com.fenrovel.database.table.WallpaperTagDatabase;
import com.fenrovel.util.function.WallpaperSetting;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseProvider extends AbstractModuleProvider implements IDBProvider {
    /**
     * Passed to all three helpers. Raising it makes SQLiteOpenHelper call each handler's onUpgrade
     * with the old and new numbers the next time a file is opened.
     */
    private static final int DB_VERSION = 20;
    private static ILogger log = LoggerFactory.getLogger(DatabaseProvider.class);
    /**
     * Registry filled by each helper's setDBMap. A later put for the same class would replace the
     * earlier handler.
     */
    private Map<Class<? extends Database>, Database> map;

    public DatabaseProvider() {
        this.map = new ConcurrentHashMap<Class<? extends Database>, Database>();
    }

    protected void onCreate(Intent intent) {
        super.onCreate(intent);
        Context context = ApplicationStatus.getContext();
        boolean isOldDB = false;
        // The legacy database file takes precedence, and the legacy user directory is checked only
        // when that file is absent. Either branch sets isOldDB, which triggers the import further
        // down once the handlers are registered.
        try {
            String old_database_path = PathUtils.getSDCardDBPath();
            log.info("old_database_path:{}", old_database_path);
            if (FileUtils.isFileExist(old_database_path)) {
                FileUtils.copyFileChecked(new File(old_database_path), new File(PathUtils.getDBPath()));
                // The source is deleted only after the copy call returns. If anything throws, the
                // catch skips the deletion and isOldDB stays false, so no import runs.
                FileUtils.deleteFile(old_database_path);
                isOldDB = true;
            } else {
                String old_user_path = PathUtils.getOldDataPath();
                String new_user_path = PathUtils.getDataSelrorixPath();
                if (FileUtils.isFileDirExist(old_user_path)) {
                    FileUtils.copyDir(new File(old_user_path), new File(new_user_path));
                    FileUtils.deleteDir(new File(old_user_path));
                    isOldDB = true;
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        PhoneSystemStatus.ReleaseType releaseType = ApplicationStatus.getInstance().getSystemReleaseType();
        try {
            // Each helper has its own try, so an exception in one still lets the others register
            // their handlers.
            DBHelper helper = new WallpaperDBHelper(context, releaseType, DB_VERSION);
            helper.setDBMap(this.map);
        } catch (Exception e) {
            log.error(e);
        }
        try {
            DBHelper helper = new PushDBHelper(context, releaseType, DB_VERSION);
            helper.setDBMap(this.map);
        } catch (Exception e) {
            log.error(e);
        }
        try {
            DBHelper helper = new CustomerDBHelper(context, releaseType, DB_VERSION);
            helper.setDBMap(this.map);
        } catch (Exception e) {
            log.error(e);
        }
        log.info(new StringBuilder().append("database init db:").append(this).toString());
        // Runs after registration because it reads through getWallpaperDatabase and
        // getDownloadDatabase, which depend on the map being filled.
        if (isOldDB) {
            // migrate user info, current wallpaper and downloads from the old database
            WallpaperDatabase wallpaperDatabase = getWallpaperDatabase();
            String uid = wallpaperDatabase.queryOldUserTable("userinfo", "uid");
            String password = wallpaperDatabase.queryOldUserTable("userinfo", "password");
            // A missing old value comes back as null, and the existing preference is then left
            // untouched.
            if (uid != null) {
                UserInfoPreferences.getInstance().putString("uid", uid);
            }
            if (password != null) {
                UserInfoPreferences.getInstance().putString("password", password);
            }
            String currentWallpaper = wallpaperDatabase.queryOldUserTable("simple_key", "currentWallpaper");
            if (currentWallpaper != null) {
                WallpaperSetting.setNextWallpaper(currentWallpaper);
            }
            log.info("oldDataBase currentWallpaper:{}", currentWallpaper);
            List<WallpaperLocalData> downloadList = wallpaperDatabase.getDownloadData();
            // Each old download is converted, marked 100 percent complete with the current time as
            // its completion time, and written through the download handler's updateOrInsert.
            if (downloadList != null && downloadList.size() > 0) {
                for (WallpaperLocalData wallpaperLocalData : downloadList) {
                    CustomerDownloadTaskData parse = CustomerDownloadTaskData
                            .parse(wallpaperLocalData);
                    parse.setPercent("100");
                    parse.setComplete_time(String.valueOf(System
                            .currentTimeMillis()));
                    getDownloadDatabase().updateOrInsert(parse);
                }
            }
        }
    }

    @Override
    public ThemeZTEDatabase getThemeDatabase() {
        // Null when Product.ztetd is disabled, because WallpaperDBHelper adds this handler only
        // under that flag.
        return (ThemeZTEDatabase) map.get(ThemeZTEDatabase.class);
    }

    @Override
    public WallpaperDatabase getWallpaperDatabase() {
        return (WallpaperDatabase) map.get(WallpaperDatabase.class);
    }

    @Override
    public WallpaperResourceDatabase getWallpaperResourceDatabase() {
        return (WallpaperResourceDatabase) map.get(WallpaperResourceDatabase.class);
    }

    @Override
    public SequenceDatabase getSequenceDatabase() {
        return (SequenceDatabase) map.get(SequenceDatabase.class);
    }

    @Override
    public WallpaperTagDatabase getWallpaperTagDatabase() {
        return (WallpaperTagDatabase) map.get(WallpaperTagDatabase.class);
    }

    @Override
    public FeedbackDatabase getFeedbackDatabase() {
        return (FeedbackDatabase) map.get(FeedbackDatabase.class);
    }

    @Override
    public PushMessageDatabase getPushMessageDatabase() {
        return (PushMessageDatabase) map.get(PushMessageDatabase.class);
    }

    @Override
    public ContentDatabase getContentDatabase() {
        return (ContentDatabase) map.get(ContentDatabase.class);
    }

    @Override
    public DownloadDatabase getDownloadDatabase() {
        return (DownloadDatabase) map.get(DownloadDatabase.class);
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.database;
    }
}
