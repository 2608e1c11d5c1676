/*
 * Holds one process-wide SystemStatus supplied through setStatus and exposes its device, network,
 * storage and crypto data as static calls, each falling back to a fixed default while no status is
 * set. The release type from getSystemReleaseType drives the switch in every server-address
 * getter, and with no status it reads as release, so those getters then take their release or
 * default branch. The two front getters first look up a stored front/address value. Three getters
 * also consult Product.sprint to pick partner hosts or keys. The nested ReleaseType derives build
 * paths and database names from the same shared status.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.component.Product;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;

public class PhoneSystemStatus {
    /**
     * Read by every static getter and by ReleaseType.getReleasePath; null until setStatus is
     * called, and setStatus(null) returns all getters to their defaults.
     */
    private static SystemStatus status = null;

    public static SystemStatus getStatus() {
        return status;
    }

    /**
     * Replaces the status for the whole process by storing the reference itself, so later changes
     * inside the passed object show through every getter.
     */
    public static void setStatus(SystemStatus status) {
        PhoneSystemStatus.status = status;
    }

    public static String getPublicPageUrl() {
        // Product and stage share one page address; release and close both fall to the default
        // branch.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://wap.service-one.example/admin1/wallpaper.html";
        case stage:
            return "http://wap.service-one.example/admin1/wallpaper.html";
        default:
            return "http://wap.service-two.example/admin/wallpaper.html";

        }
    }

    public static String getFrontAddress() {
        // A stored front/address (beside front/number and front/timeout) points the front at
        // another server, such as a stand-in on this machine.
        String address = getValueByKey("front", "address");
        if (address != null) {
            return address;
        }
        // Without an override, product has one fixed host, stage and release each switch to a
        // partner host when Product.sprint is enabled, and close always takes the default branch,
        // which equals the non-sprint release address.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://pn.service-one.example/front/first/";
        case stage:
            if(Product.sprint.isEnable()){
                return "https://stg.partner.example/front/";
            }else{
                return "http://en.service-one.example/front/first/";
            }
        case release:
            if(Product.sprint.isEnable()){
                return "https://prod.partner.example/front/";
            }else{
                return "http://bn.service-one.example/front/";
            }
        default:
            return "http://bn.service-one.example/front/";
        }
    }

    /**
     * 日志打点接口
     */
    public static String getStatisticURL() {
        // Only product and stage have their own statistics host; release and close share the
        // default one.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://product.service-one.example/a/1/stat/";
        case stage:
            return "http://stage.service-one.example/a/1/stat/";
        default:
            return "http://c1.service-one.example/a/1/stat/";
        }
    }

    /**
     * 激活接口
     */
    public static String getUAURL() {
        // Same split as getStatisticURL: release and close both reach the default activation host.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://product.service-one.example/a/1/ua/";
        case stage:
            return "http://stage.service-one.example/a/1/ua/";
        default:
            return "http://c1.service-one.example/a/1/ua/";
        }
    }

    /**
     * 指定图屏config接口
     */
    public static String getDefaultFrontAddress() {
        // Reads the same front/address override as getFrontAddress, so one stored value redirects
        // both getters.
        String address = getValueByKey("front", "address");
        if (address != null) {
            return address;
        }
        // Unlike getFrontAddress this ignores Product.sprint, and release and close share the
        // default address.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://203.0.113.219/front/product/";
        case stage:
            return "http://203.0.113.215/front/stage/";
        default:
            return "http://203.0.113.200/front/";
        }
    }

    public static String getDefaultServers() {
        // The sprint check applies only to stage and release; the two partner addresses end
        // without a trailing slash, unlike every other branch, which matters to callers that
        // append paths, while release without sprint equals the default.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://203.0.113.219/a/product/";
        case stage:
            if(Product.sprint.isEnable()){
                return "https://stg.partner.example/a/1";
            }else{
                return "http://203.0.113.215/a/stage/";
            }
        case release:
            if(Product.sprint.isEnable()){
                return "https://prod.partner.example/a/1";
            }else{
                return "http://203.0.113.196/a/1/";
            }
        default:
            return "http://203.0.113.196/a/1/";
        }
    }

    public static String getDefaultDownloadServers() {
        // Release and close share the default download host.
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case product:
            return "http://203.0.113.219/product/fenrovel/";
        case stage:
            return "http://203.0.113.215/stage/fenrovel/";
        default:
            return "http://203.0.113.220/fenrovel/";
        }
    }

    public static String getFlurryApiKey() {
        // The sprint check runs before the release type, so an enabled sprint selects the partner
        // key for every release type; otherwise only release gets its own key and product, stage
        // and close share the default.
        if (Product.sprint.isEnable()) {
            return "FLURRY_API_KEY_PARTNER";
        }
        switch (PhoneSystemStatus.getSystemReleaseType()) {
        case release:
            return "FLURRY_API_KEY_RELEASE";
        default:
            return "FLURRY_API_KEY_DEFAULT";
        }

    }

    public static String getLangugeType() {
        // Each getter from here on forwards to the matching SystemStatus method when a status is
        // set and otherwise returns the fixed value in its null branch.
        if (status == null) {
            return "zh_CN";
        }
        return status.getLangugeType();
    }

    public static ReleaseType getSystemReleaseType() {
        // Returns release instead of null so the switches above have a value while no status is
        // set; a switch on a null enum would throw NullPointerException.
        if (status == null) {
            return ReleaseType.release;
        }
        return status.getSystemReleaseType();
    }

    public static String getPackageName() {
        if (status == null) {
            return "com.fenrovel";
        }
        return status.getPackageName();
    }

    public static String getModel() {
        if (status == null) {
            return "default-android-phnoe";
        }
        return status.getModel();
    }

    public static String getPlatformVersion() {
        if (status == null) {
            return "2.3";
        }
        return status.getPlatformVersion();
    }

    public static String getMcc() {
        if (status == null) {
            return "";
        }
        return status.getMcc();
    }

    public static String getMnc() {
        if (status == null) {
            return "";
        }
        return status.getMnc();
    }

    public static String getLac() {
        if (status == null) {
            return "";
        }
        return status.getLac();
    }

    public static String getCellId() {
        if (status == null) {
            return "";
        }
        return status.getCellId();
    }

    public static int getWidthPixels() {
        if (status == null) {
            return 320;
        }
        return status.getWidthPixels();
    }

    public static int getHeightPixels() {
        if (status == null) {
            return 480;
        }
        return status.getHeightPixels();
    }

    public static String getPlatform() {
        if (status == null) {
            return "android";
        }
        return status.getPlatform();
    }

    public static String getProductName() {
        if (status == null) {
            return "android-2.1-pet";
        }
        return status.getProductName();
    }

    public static String getTimezone() {
        if (status == null) {
            return "GMT+8:00";
        }
        return status.getTimezone();
    }

    /**
     * Always returns the same fixed text, even once a status is set; it equals the no-status
     * default of getProductName.
     */
    public static String getResource() {
        return "android-2.1-pet";
    }

    public static String getImei() {
        if (status == null) {
            return "test_0112345645679821102";
        }
        return status.getImei();
    }

    public static String getSoftVersion() {
        if (status == null) {
            return "1.344";
        }
        return status.getSoftVersion();
    }

    public static String getMicroVersion() {
        if (status == null) {
            return "0";
        }
        return status.getMicroVersion();
    }

    public static int getFileVersion() {
        if (status == null) {
            return 0;
        }
        return status.getFileVersion();
    }

    public static String getChannelId() {
        if (status == null) {
            return "999";
        }
        // The channel is a long in SystemStatus and is returned as text, so a channel of 42 gives
        // "42".
        return String.valueOf(status.getChannel());
    }


    public static String getSMSCenter() {
        if (status == null) {
            return "";
        }
        return status.getSMSCenter();
    }

    public static boolean isBackgroundMode() {
        // True exactly when setStatus has supplied a non-null status; no separate flag is kept.
        return status != null;
    }

    public static String getApnName() {
        if (status == null) {
            return "wifi";
        }
        return status.getAPNName();
    }

    public static NetStatus getCurrentAPN() {
        // Without a status the connection reads as Wi-Fi, matching the default of getApnName.
        if (status == null) {
            return NetStatus.APN_WIFI;
        }
        return status.getCurrentAPN();
    }

    public static boolean existAssets(String path) throws IOException {
        // Without a status no asset exists: existAssets gives false and the two readers below give
        // null, so callers must check for null before use.
        if (status == null) {
            return false;
        }
        return status.existAssets(path);
    }

    public static byte[] readAssets(String path) throws IOException {
        if (status == null) {
            return null;
        }
        return status.readAssets(path);
    }

    public static InputStream readStream(String path) throws IOException {
        if (status == null) {
            return null;
        }
        return status.readStream(path);
    }

    public static byte[] decrypt(byte[] text) {
        // Without a status the same array is returned unchanged, so decrypt and encrypt are then
        // identity operations on the caller's bytes.
        if (status != null) {
            return status.decrypt(text);
        }
        return text;
    }

    public static byte[] encrypt(byte[] text) {
        if (status != null) {
            return status.encrypt(text);
        }
        return text;
    }

    public static String getUserId() {
        // Returns null rather than a default id when no status is set.
        if (status != null) {
            return status.getUserId();
        }
        return null;
    }

    /**
     * Without a status this returns null.
     */
    public static String getValueByKey(String name, String key) {
        if (status != null) {
            return status.getValueByKey(name, key);
        }
        return null;
    }

    public static boolean setValueByKey(String name, String key, String value) {
        // Returns false when no status is set, so a write made before setStatus is not stored;
        // otherwise the status's own result is passed back.
        if (status != null) {
            return status.setValueByKey(name, key, value);
        }
        return false;
    }

    public static String getPaperID() {
        if (status == null) {
            return "0";
        }

        // The wallpaper resource id is an int in SystemStatus and is returned as text, with "0" as
        // the no-status default.
        return String.valueOf(status.getWallpaperResourceID());
    }

    public enum DownloadStatus {
        start,
        stop,
        finish
    }

    public static String getFingerprint() {
        if (status == null) {
            return "";
        }
        return status.getFingerprint();
    }

    public static int getNetworkType() {
        if (status == null) {
            return 0;
        }
        return status.getNetworkType();
    }

    public static HttpClient getHttpClient() {
        // Callers get null without a status and must handle that before issuing requests.
        if (status == null) {
            return null;
        }

        return status.getHttpClient();
    }

    public enum NetStatus {
        APN_WIFI, APN_NET, APN_WAP, APN_DISCONNECT, APN_UNKOWN
    }


    public enum PackageType {
        publish, demonstrate
    }

    public static String getLocalPath(String relativePath) {
        // Without a status the relative path comes back unchanged.
        if (status != null)
            return status.getLocalPath(relativePath);
        else
            return relativePath;
    }

    public enum ReleaseType {
        product, stage, release, close;

        public String getReleasePath() {
            String path;

            // Without a status every type gives "build"; with one, product and stage append a
            // suffix to the status's product path, so a product path of "app" under stage gives
            // "app_stage".
            if (status == null) {
                path = "build";
            } else {
                path = status.getProductPath();
                // The switch has no default, so release and close return the product path
                // unchanged.
                switch (this) {
                case product:
                    path = path + "_product";
                    break;
                case stage:
                    path = path + "_stage";
                    break;
                }
            }

            return path;
        }

        /**
         * The product name is inserted, and every type except product and stage ends in _Release.
         * For example, "abc" under stage gives "Fenrovel_abc_Stage.db", and null under close gives
         * "Fenrovel_Release.db".
         */
        public String getDBName(String product) {
            String name;
            if (product == null) {
                name = "Fenrovel";
            } else {
                name = "Fenrovel_" + product;
            }

            switch (this) {
            case product:
                name += "_Product.db";
                break;
            case stage:
                name += "_Stage.db";
                break;
            default:
                name += "_Release.db";
                break;
            }

            return name;
        }
    }

    /**
     * With no status the path is returned unencoded.
     */
    public static String encodeExt(String path) {
        if (status != null)
            return status.encodeExt(path);
        else
            return path;
    }

    public enum PROCESS_TYPE {
        unknown, wallpaper, main_page, suspension, lockscreen
    }

    public static String getCurrentWallpaperID() {
        // Both current-id getters fall back to "0", the same text getPaperID uses without a
        // status.
        if (status == null) {
            return "0";
        }
        return status.getCurrentWallpaperID();
    }

    public static String getCurrentLockScreenID() {
        if (status == null) {
            return "0";
        }
        return status.getCurrentLockScreenID();
    }

    public static boolean isMainActivityShown() {
        if (status == null) {
            return false;
        }
        return status.isMainActivityShown();
    }
}
