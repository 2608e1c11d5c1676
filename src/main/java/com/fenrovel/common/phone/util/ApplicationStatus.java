/*
 * Holds one status per process: onCreated builds it from the application context, reads the
 * process type from the process name, installs it as PhoneSystemStatus's status and then has its
 * ApplicationClient set up HTTP, channel and APN. Most getters pass straight through to the
 * context, Build, the client or the preference stores. The process checks throw
 * IllegalStateException when the caller runs in the wrong process. Statics getInstance and
 * getContext return null until onCreated has run.
 */
package com.fenrovel.common.phone.util;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.encrypt.EncryptorFactory;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.perference.SelrorixPreferences;
import com.fenrovel.component.perference.VersionPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.NetworkStateReceiver;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;

/**
 * The process-wide status: the application context, the device and build facts, and the process
 * checks. onCreated makes it once per process and installs it as PhoneSystemStatus's status.
 */
public class ApplicationStatus implements SystemStatus {

    /**
     * Returned unchanged by getProductName.
     */
    private static final String PRODUCT_NAME = "android-2.1-pet";
    /**
     * Returned unchanged by getProductPath.
     */
    private static final String PRODUCT_PATH = "selrorix";

    private static ILogger log = LoggerFactory.getLogger(ApplicationStatus.class);
    /**
     * Volatile so that getInstance and getContext, which are not synchronized, see the instance
     * that onCreated publishes.
     */
    private static volatile ApplicationStatus instance;

    private final Context context;
    private final ApplicationClient client;
    private final PhoneSystemStatus.PROCESS_TYPE processType;
    /**
     * Written by refreshUseSDCard and read by getRootPath, possibly on different threads, hence
     * volatile.
     */
    private volatile boolean useSDCard;

    private ApplicationStatus(Context context) {
        this.context = context;
        this.client = new ApplicationClient(this, context);
        this.processType = readProcessType(context);
    }

    /**
     * Safe to call from every entry point: only the first call does the work.
     */
    public static synchronized void onCreated(Context context) {
        // Second and later calls return here, so the context they pass is ignored.
        if (instance != null) {
            return;
        }
        // The application context is kept rather than the caller's one, since this object lives as
        // long as the process.
        ApplicationStatus status = new ApplicationStatus(context.getApplicationContext());
        // The instance is published and installed before the client setup below, so code reached
        // from those steps can already find the status through getInstance or PhoneSystemStatus.
        instance = status;
        PhoneSystemStatus.setStatus(status);
        // The SD card flag is read once here; a later mount or unmount is seen only after another
        // refreshUseSDCard call.
        status.refreshUseSDCard();
        status.client.initHttpClient();
        status.client.refreshChannel();
        status.client.refreshApn();
        // The logger thread starts only while the log_file function is enabled.
        if (Function.log_file.isEnable()) {
            new LoggerThread(status).start();
        }
    }

    public static ApplicationStatus getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Null until onCreated has run.
        return instance == null ? null : instance.context;
    }

    private static PhoneSystemStatus.PROCESS_TYPE readProcessType(Context context) {
        // A null name or the bare package name means the main process; otherwise the text after
        // ':' is matched against the enum names, e.g. "com.selrorix:wallpaper" gives "wallpaper"
        // and so PROCESS_TYPE.wallpaper. A name without ':' gives indexOf -1, so the whole name is
        // compared; no match gives unknown.
        String name = Application.getProcessName();
        if (name == null || name.equals(context.getPackageName())) {
            return PhoneSystemStatus.PROCESS_TYPE.main_page;
        }
        String suffix = name.substring(name.indexOf(':') + 1);
        for (PhoneSystemStatus.PROCESS_TYPE type : PhoneSystemStatus.PROCESS_TYPE.values()) {
            if (type.name().equals(suffix)) {
                return type;
            }
        }
        return PhoneSystemStatus.PROCESS_TYPE.unknown;
    }

    public PhoneSystemStatus.PROCESS_TYPE getProcessType() {
        return processType;
    }

    public int getPid() {
        return Process.myPid();
    }

    /**
     * Code that must not run in the wallpaper process calls this first.
     */
    public void checkUnWallpaperProcess() {
        if (processType == PhoneSystemStatus.PROCESS_TYPE.wallpaper) {
            throw new IllegalStateException("not allowed in the wallpaper process");
        }
    }

    public void checkWallpaperOrLockScreenProcess() {
        // Any other type, e.g. main_page, throws with the type in the message.
        if (processType != PhoneSystemStatus.PROCESS_TYPE.wallpaper
                && processType != PhoneSystemStatus.PROCESS_TYPE.lockscreen) {
            throw new IllegalStateException("allowed only in the wallpaper or lock screen process, not in " + processType);
        }
    }

    /**
     * A method kept by one author may be called only under that author's name.
     */
    public void checkAuthor(Author caller, Author owner) {
        // Compares by reference, so only the very same Author value passes.
        if (caller != owner) {
            throw new IllegalStateException(caller + " may not call a method of " + owner);
        }
    }

    public boolean isNetAvailable() {
        return NetworkStateReceiver.isNetworkConnected(context);
    }

    public boolean isScreenLocked() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not locked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public String getWeixinAppID() {
        return context.getString(R.string.app_id);
    }

    /**
     * The root of the local paths: the release folder on the SD card when it is mounted and asked
     * for, else the app's data folder.
     */
    public String getRootPath(boolean isSelrorix) {
        // The SD card path needs both the caller's request and a mounted card; either one false
        // falls back to the data folder.
        if (isSelrorix && useSDCard) {
            return PathUtils.getSDcardSelrorixPath();
        }
        return PathUtils.getDataSelrorixPath();
    }

    public void refreshUseSDCard() {
        // Only the MEDIA_MOUNTED state counts; any other state, such as read-only, keeps the data
        // folder.
        useSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private PackageInfo getPackageInfo() {
        try {
            // A missing package is rethrown as IllegalStateException, so the version getters below
            // throw instead of returning null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getSoftVersion() {
        return getPackageInfo().versionName;
    }

    /**
     * The file version that this build ships with.
     */
    public int getSoftFileVersion() {
        // Same versionCode as getIndependentVersion.
        return getPackageInfo().versionCode;
    }

    public int getIndependentVersion() {
        return getPackageInfo().versionCode;
    }

    public String getFullVersion() {
        // E.g. versionName "3.2" with versionCode 45 gives "3.2.45".
        return getSoftVersion() + "." + getSoftFileVersion();
    }

    /**
     * The file version installed locally, the shipped one until an update records another.
     */
    @Override
    public int getFileVersion() {
        // The shipped version code is passed to parseInt as the fallback for the stored text.
        return StringUtils.parseInt(VersionPreferences.getInstance().getFileVersion(), getSoftFileVersion());
    }

    @Override
    public String getMicroVersion() {
        return "0";
    }

    public String getMyPaperIds() {
        return null;
    }

    /**
     * The five level methods forward tag, message and throwable unchanged to android.util.Log.
     */
    @Override
    public void v(String tag, String msg, Throwable e) {
        Log.v(tag, msg, e);
    }

    @Override
    public void d(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    @Override
    public void i(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    @Override
    public void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * An error report joins the statistics while the error function is on.
     */
    @Override
    public void ua(String tag, String action, String content) {
        if (Function.error.isEnable()) {
            // The report is one map: key "error", the tag, the action under "message" and the
            // content under "error".
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", "error");
            map.put("tag", tag);
            map.put("message", action);
            map.put("error", content);
            ProviderFactory.getStatisticsProvider().append(map);
        }
    }

    @Override
    public boolean logEnable() {
        return Function.log.isEnable();
    }

    @Override
    public String getLangugeType() {
        // Locale.toString form, e.g. "en_US".
        return Locale.getDefault().toString();
    }

    @Override
    public String getProductName() {
        return PRODUCT_NAME;
    }

    @Override
    public String getImei() {
        // Returns the ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public long getChannel() {
        return client.getChannel();
    }

    @Override
    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getUserId() {
        // Reads "uid" from the "userinfo" store, so null until one is stored.
        return getValueByKey("userinfo", "uid");
    }

    @Override
    public String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public int getHeightPixels() {
        return getDisplayMetrics().heightPixels;
    }

    @Override
    public int getWidthPixels() {
        return getDisplayMetrics().widthPixels;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public PhoneSystemStatus.ReleaseType getSystemReleaseType() {
        return PhoneSystemStatus.ReleaseType.release;
    }

    @Override
    public String getSMSCenter() {
        return "";
    }

    @Override
    public String getProductPath() {
        return PRODUCT_PATH;
    }

    /**
     * Null when the asset is absent.
     */
    @Override
    public byte[] readAssets(String path) throws IOException {
        // Copies the asset in 8 KB chunks; the finally block closes the stream even when a read
        // throws.
        InputStream in = readStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public InputStream readStream(String path) throws IOException {
        try {
            // Only a missing asset turns into null; any other IOException reaches the caller.
            return context.getAssets().open(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean existAssets(String path) throws IOException {
        // Existence is tested by opening the asset and closing it at once.
        InputStream in = readStream(path);
        if (in == null) {
            return false;
        }
        in.close();
        return true;
    }

    @Override
    public String getMcc() {
        return client.getMcc();
    }

    @Override
    public String getMnc() {
        return client.getMnc();
    }

    @Override
    public String getLac() {
        return client.getLac();
    }

    @Override
    public String getCellId() {
        return client.getCellId();
    }

    @Override
    public String getAPNName() {
        return client.getAPNName();
    }

    @Override
    public PhoneSystemStatus.NetStatus getCurrentAPN() {
        return client.getCurrentAPN();
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    /**
     * Keeps value under key in the preference store named name.
     */
    @Override
    public boolean setValueByKey(String name, String key, String value) {
        // Always reports true; the store is opened without reload.
        SelrorixPreferences.getInstance(name, false).putString(key, value);
        return true;
    }

    /**
     * The value under key in the preference store named name, or null.
     */
    @Override
    public String getValueByKey(String name, String key) {
        // Opened with reload false, so it does not reopen the store file on each read the way a
        // reloading KeyValuePreferences store does.
        return SelrorixPreferences.getInstance(name, false).getString(key, null);
    }

    @Override
    public byte[] decrypt(byte[] text) {
        try {
            // Null input returns null without touching the encryptor; a failure is logged and also
            // gives null, so callers cannot tell the two apart.
            return text == null ? null : EncryptorFactory.getEncryptor().decrypt(text);
        } catch (Exception e) {
            log.error("decrypt", e);
            return null;
        }
    }

    @Override
    public byte[] encrypt(byte[] text) {
        try {
            // Same null and failure handling as decrypt.
            return text == null ? null : EncryptorFactory.getEncryptor().encrypt(text);
        } catch (Exception e) {
            log.error("encrypt", e);
            return null;
        }
    }

    @Override
    public int getWallpaperResourceID() {
        return client.getPaper_id();
    }

    @Override
    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public int getNetworkType() {
        return NetworkStateReceiver.getConnectedType(context);
    }

    @Override
    public HttpClient getHttpClient() {
        return client.getHttpClient();
    }

    @Override
    public String getLocalPath(String relativePath) {
        return PathUtils.getLocalPath(relativePath);
    }

    @Override
    public String encodeExt(String path) {
        return PathUtils.encodeExt(path);
    }

    @Override
    public String getCurrentWallpaperID() {
        // No current wallpaper is reported as "0".
        String id = WallpaperSetting.getCurrentWallpaper(Author.nibaogang);
        return id == null ? "0" : id;
    }

    @Override
    public String getCurrentLockScreenID() {
        return "0";
    }

    @Override
    public boolean isMainActivityShown() {
        // True while SuicideManager reports the foreground state.
        return SuicideManager.instance().isForegroud();
    }
}
