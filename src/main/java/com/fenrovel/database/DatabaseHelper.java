/*
 * Holds one process-wide set of database table objects and, on first creation, moves an older
 * database file into the app's database path and carries its data across. getInstance builds the
 * singleton under the class lock. It optionally runs the application's process check, then copies
 * and deletes the old file if it exists. Next it creates three helper objects, each handed the
 * shared class-to-table map that the typed getters read. Only when a file was moved does it copy
 * the old user id, password, current wallpaper and downloaded items into preferences and the
 * download table.
 */
package com.fenrovel.database;

import android.content.Context;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.UserInfoPreferences;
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

public class DatabaseHelper {

    /**
     * Passed unchanged to each of the three helpers built in the constructor.
     */
    private static final int DB_VERSION = 20;

    private static ILogger log = LoggerFactory.getLogger(DatabaseHelper.class);

    private static DatabaseHelper instance = null;

    /**
     * Keyed by table class; each getter below casts the value back to its class and returns null
     * for any class that is not in the map.
     */
    private Map<Class<? extends Database>, Database> map = new ConcurrentHashMap<Class<? extends Database>, Database>();

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private DatabaseHelper(Context context, PhoneSystemStatus.ReleaseType releaseType) {
        new WallpaperDBHelper(context, releaseType, DB_VERSION).setDBMap(map);
        new PushDBHelper(context, releaseType, DB_VERSION).setDBMap(map);
        new CustomerDBHelper(context, releaseType, DB_VERSION).setDBMap(map);
    }

    public ThemeZTEDatabase getThemeDatabase() {
        return (ThemeZTEDatabase) map.get(ThemeZTEDatabase.class);
    }

    public WallpaperDatabase getWallpaperDatabase() {
        return (WallpaperDatabase) map.get(WallpaperDatabase.class);
    }

    public WallpaperResourceDatabase getWallpaperResourceDatabase() {
        return (WallpaperResourceDatabase) map.get(WallpaperResourceDatabase.class);
    }

    public SequenceDatabase getSequenceDatabase() {
        return (SequenceDatabase) map.get(SequenceDatabase.class);
    }

    public WallpaperTagDatabase getWallpaperTagDatabase() {
        return (WallpaperTagDatabase) map.get(WallpaperTagDatabase.class);
    }

    public FeedbackDatabase getFeedbackDatabase() {
        return (FeedbackDatabase) map.get(FeedbackDatabase.class);
    }

    public PushMessageDatabase getPushMessageDatabase() {
        return (PushMessageDatabase) map.get(PushMessageDatabase.class);
    }

    public ContentDatabase getContentDatabase() {
        return (ContentDatabase) map.get(ContentDatabase.class);
    }

    public DownloadDatabase getDownloadDatabase() {
        return (DownloadDatabase) map.get(DownloadDatabase.class);
    }

    public static synchronized DatabaseHelper getInstance() {
        return getInstance(true);
    }

    /**
     * Synchronized on the class, so only one caller can create the instance and run the migration;
     * later calls go straight to the return.
     */
    public static synchronized DatabaseHelper getInstance(boolean check) {
        if (check) {
            ApplicationStatus.getInstance().checkUnWallpaperProcess();
        }
        if (instance == null) {
            Context context = ApplicationStatus.getContext();
            // Set only after the copy and delete both return without throwing. If any step throws,
            // the error is logged and the old rows are not migrated, though the instance is still
            // created.
            boolean hasNewDatabase = false;
            try {
                String path = PathUtils.getSDCardDBPath();
                log.info("old_database_path:{}", path);
                if (FileUtils.isFileExist(path)) {
                    String dbpath = PathUtils.getDBPath();
                    File inFile = new File(path);
                    File outFile = new File(dbpath);
                    FileUtils.copyFileChecked(inFile, outFile);
                    FileUtils.deleteFile(path);
                    hasNewDatabase = true;
                }
            } catch (Exception e) {
                log.error("", e);
            }
            PhoneSystemStatus.ReleaseType releaseType = ApplicationStatus.getInstance().getSystemReleaseType();
            instance = new DatabaseHelper(context, releaseType);
            log.info("database init db:" + instance);
            if (hasNewDatabase) {
                // The instance is already set, so this nested call re-enters the same lock and
                // returns it at once; passing false skips the process check.
                DatabaseHelper temp = getInstance(false);
                WallpaperDatabase db = temp.getWallpaperDatabase();
                // Each old value is written only when the query returns non-null, so missing
                // entries leave the existing preferences and wallpaper untouched.
                String uid = db.queryOldUserTable("userinfo", "uid");
                String password = db.queryOldUserTable("userinfo", "password");
                if (uid != null) {
                    UserInfoPreferences.getInstance().putString("uid", uid);
                }
                if (password != null) {
                    UserInfoPreferences.getInstance().putString("password", password);
                }
                String currentWallpaper = db.queryOldUserTable("simple_key", "currentWallpaper");
                if (currentWallpaper != null) {
                    WallpaperSetting.setNextWallpaper(currentWallpaper);
                }
                log.info("oldDataBase currentWallpaper:{}", currentWallpaper);
                List<WallpaperLocalData> list = db.getDownloadData();
                if (list != null && list.size() > 0) {
                    for (WallpaperLocalData data : list) {
                        CustomerDownloadTaskData localData = CustomerDownloadTaskData.parse(data);
                        // Old downloaded items are stored as complete, with percent "100" and the
                        // completion time set to now in milliseconds, one updateOrInsert per item.
                        localData.setPercent("100");
                        localData.setComplete_time(String.valueOf(System.currentTimeMillis()));
                        instance.getDownloadDatabase().updateOrInsert(localData);
                    }
                }
            }
        }
        return instance;
    }
}
