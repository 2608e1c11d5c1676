/*
 * Persists notification state in the "Notification_Preferences" set: the last failed id, the last
 * show time and an availability flag. Each getter pairs with a setter on the same private key, and
 * each getter supplies its own default when nothing is stored.
 */
package com.fenrovel.component.perference;

/**
 * 记录Notification相应的状态
 *
 */
public class NotificationPreferences extends KeyValuePreferences {

    /**
     * Returned by getFailedID when no id has been stored, so callers compare against this constant
     * rather than against null.
     */
    public static final String DEFAULT_FAILED_ID = "NULL";

    private static final String FAILED_ID = "failed_id";

    private static final String SHOW_TIME_KEY = "show_time_key";

    private static final String IS_AVAILABLE_KEY = "is_available_key";

    public NotificationPreferences() {
        super("Notification_Preferences");
    }
    
    public static NotificationPreferences getIntance(){
        return getInstance(NotificationPreferences.class);
    }

    public String getFailedID() {
        return getString(FAILED_ID, DEFAULT_FAILED_ID);
    }

    public void setFailedID(final String id) {
        putString(FAILED_ID, id);
    }

    /**
     * Returns 0 until setLastShowTime has stored a time.
     */
    public long getLastShowTime() {
        return getLong(SHOW_TIME_KEY, 0);
    }

    public void setLastShowTime(final long time) {
        putLong(SHOW_TIME_KEY, time);
    }

    /**
     * Defaults to true, so notifications count as available until setAvailable(false) is stored.
     */
    public boolean isAvailable() {
        return getBoolean(IS_AVAILABLE_KEY, true);
    }

    public void setAvailable(final boolean isAvailable) {
        putBoolean(IS_AVAILABLE_KEY, isAvailable);
    }

}
