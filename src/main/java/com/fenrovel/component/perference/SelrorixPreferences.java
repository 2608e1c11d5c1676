/*
 * Wraps one Android SharedPreferences file per name and caches the wrappers in a static map, so
 * callers asking for the same name share one object. Passing sync=true rebuilds the wrapper,
 * reopening the file so that changes written by another process are loaded. Every write commits
 * synchronously, and string reads and writes are logged. sync() hands the file name to the
 * preference provider so that other holders can refresh it.
 */
package com.fenrovel.component.perference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SelrorixPreferences {

    /**
     * Keyed by preference file name; a ConcurrentHashMap so that lookups from several threads can
     * share it.
     */
    private static Map<String, SelrorixPreferences> preferenceMap = new ConcurrentHashMap<String, SelrorixPreferences>();

    private final SharedPreferences preferences;
    private final String name;
    private ILogger log = LoggerFactory.getLogger(SelrorixPreferences.class);

    public static SelrorixPreferences getInstance(String name, boolean sync) {
        SelrorixPreferences preference = preferenceMap.get(name);
        // A cached wrapper is reused unless sync is set; sync=true always builds and caches a new
        // one in place of the old entry.
        if (preference == null || sync) {
            preference = new SelrorixPreferences(name);
            preferenceMap.put(name, preference);
        }

        return preference;
    }

    /**
     * Returns the dropped wrapper, or null if none was cached; the next getInstance for that name
     * builds a fresh one.
     */
    public static SelrorixPreferences removeInstance(String name) {
        return preferenceMap.remove(name);
    }

    private SelrorixPreferences(String name) {
        this.name = name;
        // On API 11 and above the file is opened with MODE_MULTI_PROCESS, so it is read again from
        // disk when reopened; below that, mode 0 is MODE_PRIVATE.
        preferences = ApplicationStatus.getContext().getSharedPreferences(name,
                Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : 0);
        log.warn("create preference name:{}", name);
    }

    protected void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    protected boolean contains(String key) {
        return preferences.contains(key);
    }

    protected Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public String getString(String key, String defValue) {
        String value = preferences.getString(key, defValue);
        log.info("preference name:{} get key:{} value:{}", name, key, value);
        return value;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
        log.info("preference name:{} put key:{} value:{}", name, key, value);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    protected int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    protected void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    protected long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    protected void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    protected void clear() {
        preferences.edit().clear().commit();

    }

    protected void sync() {
        ProviderFactory.getPreferenceProvider().sendPreferenceSync(name);
    }
}
