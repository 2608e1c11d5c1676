/*
 * Declares everything the host platform must supply for PhoneSystemStatus to delegate to: logging,
 * device and network facts, asset access, key-value storage, encryption and the current wallpaper
 * and lock-screen state. An implementation is installed once through PhoneSystemStatus.setStatus
 * and then answers every static call made there.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.common.utils.Cross;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;

public interface SystemStatus extends Cross {
    /**
     * The five log levels share one signature: a tag, a message and an optional throwable.
     */
    void v(String tag, String msg, Throwable e);

    void d(String tag, String msg, Throwable e);

    void i(String tag, String msg, Throwable e);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);

    void ua(String tag, String action, String content);

    boolean logEnable();

    String getLangugeType();

    String getProductName();

    String getImei();

    String getSoftVersion();

    String getMicroVersion();

    int getFileVersion();

    long getChannel();

    String getTimezone();

    String getUserId();

    String getPlatformVersion();

    int getHeightPixels();

    int getWidthPixels();

    String getPackageName();

    String getModel();

    /**
     * The value returned here selects the branch taken by every server-address getter in
     * PhoneSystemStatus.
     */
    PhoneSystemStatus.ReleaseType getSystemReleaseType();

    String getSMSCenter();

    /**
     * Base for ReleaseType.getReleasePath, which appends a suffix for product and stage.
     */
    String getProductPath();

    byte[] readAssets(String path) throws IOException;

    InputStream readStream(String path) throws IOException;

    boolean existAssets(String path) throws IOException;

    String getMcc();

    String getMnc();

    String getLac();

    String getCellId();

    String getAPNName();

    PhoneSystemStatus.NetStatus getCurrentAPN();

    String getPlatform();

    boolean setValueByKey(String name, String key, String value);

    /**
     * Looked up with the name "front" and key "address" to override the front addresses.
     */
    String getValueByKey(String name, String key);

    byte[] decrypt(byte[] text);

    byte[] encrypt(byte[] text);

    int getWallpaperResourceID();

    String getFingerprint();

    int getNetworkType();

    HttpClient getHttpClient();

    String getLocalPath(String relativePath);

    String encodeExt(String path);

    String getCurrentWallpaperID();

    String getCurrentLockScreenID();

    boolean isMainActivityShown();
}
