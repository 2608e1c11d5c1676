/*
 * Tracks whether the current app version has run before, separately for the app and for the
 * wallpaper, by comparing ApplicationStatus's full version with the version last stored. It also
 * keeps a first-run timestamp and three tip flags. Callers check isFirstRun or
 * isFirstRunWallpaper, then call the matching write method, so the next check returns false until
 * the version changes.
 */
package com.fenrovel.component.perference;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class UserInfoPreferences extends KeyValuePreferences {
    private ILogger log = LoggerFactory.getLogger(getClass());

    public static UserInfoPreferences getInstance() {
        return getInstance(UserInfoPreferences.class);
    }

    public UserInfoPreferences() {
        super("userinfo", true);
    }

    public boolean isFirstRun() {
        boolean firstRun = false;
        String _soft = ApplicationStatus.getInstance().getFullVersion();
        String _loacl_soft = getLocalSoft();

        log.info("soft:{} local_soft:{}", _soft, _loacl_soft);

        // A missing stored version reads as null, which never equals the current version, so a
        // fresh install counts as a first run.
        if (!_soft.equals(_loacl_soft)) {
            firstRun = true;
        }

        return firstRun;
    }

    public void writeFirstRun() {
        super.putString("local_soft", ApplicationStatus.getInstance().getFullVersion());
        super.putLong("first_time", System.currentTimeMillis());
    }

    public boolean isFirstRunWallpaper() {
        boolean firstRun = false;
        String _soft = ApplicationStatus.getInstance().getFullVersion();
        String _loacl_soft = super.getString("wallpaper_soft", null);

        log.info("soft:{} local_soft:{}", _soft, _loacl_soft);

        if (!_soft.equals(_loacl_soft)) {
            firstRun = true;
        }

        return firstRun;
    }

    public void writeFirstRunWallpaper() {
        super.putString("wallpaper_soft", ApplicationStatus.getInstance().getFullVersion());
        // Resets first_time to 0, so after this call getFirstTime returns 0 instead of the time
        // that writeFirstRun stored.
        super.putLong("first_time", 0);
    }

    public long getFirstTime() {
        // If first_time was never written, the current time is returned, so the value moves with
        // every call.
        return super.getLong("first_time", System.currentTimeMillis());
    }

    public String getLocalSoft() {
        return super.getString("local_soft", null);
    }

    /**
     * Each tip flag defaults to true until its setter stores false.
     */
    public boolean isTipInLockScreen() {
        return super.getBoolean("tip_set_wallpaper_in_lock_screen", true);
    }

    public void setTipLockScreen(boolean flag) {
        super.putBoolean("tip_set_wallpaper_in_lock_screen", flag);
    }

    public boolean isTipInLockMode() {
        return super.getBoolean("tip_toast_in_lock_mode", true);
    }

    public void setTipInLockMode(boolean flag) {
        super.putBoolean("tip_toast_in_lock_mode", flag);
    }

    public boolean isTipInWallpaperMode() {
        return super.getBoolean("tip_toast_in_wallpaper_mode", true);
    }

    public void setTipInWallpaperMode(boolean flag) {
        super.putBoolean("tip_toast_in_wallpaper_mode", flag);
    }


}
