/*
 * Maps logical resource paths to real locations and builds the app's fixed paths on the SD card,
 * in the app data directory and in assets. getLocalPath is the central step: it rewrites a
 * trailing .pet extension with encodeExt, keeps absolute paths, and prefixes relative ones with a
 * root path from ApplicationStatus. The statistic and step file helpers feed their relative paths
 * through it. The remaining helpers join the external storage directory, the data directory, the
 * release path from PhoneSystemStatus and the package name.
 */
package com.fenrovel.common.phone.util;

import android.os.Environment;

import com.fenrovel.component.Product;

public class PathUtils {
    public final static String ASSETS_PATH = "assets/";

    /**
     * 获取本地路径的真实路径
     * 
     * @param logicalPath
     *            逻辑路径
     * @return 逻辑路径所映射的真实路径
     */
    public static String getLocalPath(String logicalPath) {
        // A null path becomes the empty string, which resolves to the root path itself.
        if (logicalPath == null) {
            logicalPath = "";
        } else {
            logicalPath = encodeExt(logicalPath);
        }
        // encodeExt changes only the ending, so an absolute path keeps its leading slash and is
        // returned with no root added.
        if (!logicalPath.startsWith("/")) {
            boolean isSelrorix = true;
            // Paths under libso/, local/ or user/paperconfig/ ask getRootPath for the false root.
            // When the Product entry tested below is enabled, every relative path does. For
            // example "res/sa.dat" gets the root for true otherwise.
            if (logicalPath.startsWith("libso/")
                    || logicalPath.startsWith("local/")
                    || logicalPath.startsWith("user/paperconfig/")) {
                isSelrorix = false;
            }
            isSelrorix = Product.huawei.isEnable() ? false : isSelrorix;
            String rootPath = ApplicationStatus.getInstance().getRootPath(
                    isSelrorix);
            return rootPath + logicalPath;
        } else {
            return logicalPath;
        }
    }

    /**
     * Returns the name unchanged unless it ends with .pet; null also comes back as null.
     */
    public static String encodeExt(String logicalPath) {
        String encodeFilename = logicalPath;
        if (encodeFilename != null) {
            if (encodeFilename.endsWith(".pet")) {
                // The search starts just before the dot of ".pet". A name such as "a.pet", with no
                // earlier dot, only loses its ".pet".
                int index = encodeFilename.lastIndexOf(".",
                        encodeFilename.length() - 5);
                if (index < 0) {
                    index = encodeFilename.length() - 4;
                }
                // Example: "img/a.png.pet" has length 13, and the search from index 8 finds the
                // dot at 5. So ext is ".png", prefix is "img/a" and the result is "img/a.vlb". An
                // extension missing from the table is kept as it is, so "a.mp3.pet" becomes
                // "a.mp3".
                String ext = encodeFilename.substring(index,
                        encodeFilename.length() - 4);
                String prefix = encodeFilename.substring(0, index);
                // Each known extension maps to its own encoded form; isZip and isEtc below test
                // for .vlp and .vlq, the encoded forms of .zip and .pkm.
                if (".swf".equals(ext)) {
                    ext = ".vla";
                }else if (".png".equals(ext)) {
                    ext = ".vlb";
                }else if (".gif".equals(ext)) {
                    ext = ".vlc";
                }else if (".jpg".equals(ext)) {
                    ext = ".vld";
                }else if (".bmp".equals(ext)) {
                    ext = ".vle";
                }else if (".avi".equals(ext)) {
                    ext = ".vlf";
                }else if (".mp4".equals(ext)) {
                    ext = ".vlg";
                }else if (".flv".equals(ext)) {
                    ext = ".vlh";
                }else if (".txt".equals(ext)) {
                    ext = ".vli";
                }else if (".data".equals(ext)) {
                    ext = ".vlj";
                }else if (".send".equals(ext)) {
                    ext = ".vlk";
                }else if (".plist".equals(ext)) {
                    ext = ".vll";
                }else if (".lua".equals(ext)) {
                    ext = ".vlm";
                }else if (".js".equals(ext)) {
                    ext = ".vln";
                }else if (".ccbi".equals(ext)) {
                    ext = ".vlo";
                }else if (".zip".equals(ext)) {
                    ext = ".vlp";
                }else if (".pkm".equals(ext)) {
                    ext = ".vlq";
                }else if (".svl".equals(ext)) {
                    ext = ".vlr";
                } else if (".json".equals(ext)) {
                      ext = ".vls";
                }
                encodeFilename = prefix + ext;
            }
        }
        return encodeFilename;
        
    }
    /**
     * A bare file name, which getBackgroundLocalPath places in the data directory.
     */
    public static String getBackgroundPath() {
        return "bg.default";
    }

    /**
     * Builds "res/<dir>/<name>.tmp" and resolves it through getLocalPath, so the root chosen there
     * applies.
     */
    public static String getStatisticFilePath(String statisticDirName,
            String filename) {
        return getLocalPath("res/" + statisticDirName + "/" + filename
                + ".tmp");
    }
    public static String getStatisticFilePath() {
        return getLocalPath("res/sa.dat");
    }
    /**
     * Example: dir "st", dateStr "d" and timeStamp 42 give "res/st/history/d-42.dat" before the
     * root is added.
     */
    public static String getStatisticHistoryPath(String statisticDirName,String dateStr,long timeStamp){
        return getLocalPath("res/" + statisticDirName + "/history/" + dateStr + "-" + timeStamp
                + ".dat");
    }
    
    public static String getStatisticHistoryDir(String statisticDirName){
        return getLocalPath("res/" + statisticDirName + "/history/");
    }
    public static String getStepFilePath(String filename) {
        return getLocalPath("res/" + filename + ".dat");
    }
    
    /**
     * 获取SD卡路径
     */
    public static String getSDcardPath() {
        return Environment.getExternalStorageDirectory()
                .getPath() + "/";
    }


    /**
     * The release path from PhoneSystemStatus.getSystemReleaseType is placed between the SD card
     * path and a trailing slash.
     */
    public static String getSDcardSelrorixPath() {
        return getSDcardPath()
                + PhoneSystemStatus.getSystemReleaseType().getReleasePath()
                + "/";
    }

    /**
     * 获取data/data 目录的路径
     */
    public static String getDataSelrorixPath() {
        // getDataDirectory returns a File, which string concatenation turns into its path.
        return Environment.getDataDirectory() + "/data/"
                + ApplicationStatus.getInstance().getPackageName() + "/";
    }

    private static String getSelrorixCommonPath(String path) {
        // The hide folder name is concatenated directly with path, so any separator between them
        // has to come from that name.
        return getSDcardPath() + Product.getHideFolderName() + path;
    }

    /**
     * 获取公共目录下run路径
     */
    public static String getSelrorixCommonRunPath() {
        return getSelrorixCommonPath("run/"
                + ApplicationStatus.getInstance().getPackageName());
    }

    /**
     * 获取公共目录下壁纸路径
     */
    public static String getSelrorixCommonWallpaperPath() {
        return getSelrorixCommonPath("wallpaper/"
                + ApplicationStatus.getInstance().getPackageName());
    }

    /**
     * 获取公共目录下time路径
     */
    public static String getSelrorixCommonTimePath() {
        return getSelrorixCommonPath("time/"
                + ApplicationStatus.getInstance().getPackageName());
    }

    /**
     * 获取公共目录下values路径
     */
    public static String getSelrorixCommonValuesPath() {
        return getSelrorixCommonPath("values/");

    }

    /**
     * 获取SD卡上相机的保存位置
     */
    public static String getCameraPath(String fileName){
    	return getSDcardPath() + "DCIM/Camera/" + fileName;
    }

    /**
     * 获取data/data 目录中背景壁纸的路径
     */
    public static String getBackgroundLocalPath() {
        return getDataSelrorixPath() + getBackgroundPath();
    }

    /**
     * 获取下载的相对路径
     */
    public static String getDownloadPath() {
        // This, getDownloadRelativePath and getExtDownloadPath return relative paths with no root
        // added.
        return "download/";
    }

    /**
     * 根据文件名获取下载的相对路径
     */
    public static String getDownloadRelativePath(String fileName) {
        return getDownloadPath() + fileName;
    }

    /**
     * 获取发布目录下下载的相对路径
     */
    public static String getExtDownloadPath() {
        return PhoneSystemStatus.getSystemReleaseType().getReleasePath()
                + "/" + getDownloadPath();
    }

    /**
     * 获取自定义背景切割后区域的保存路径
     */
    public static String getCutBgSavePath() {
        return getSDcardSelrorixPath() + "download/copyimage1.vld";
    }

    public static String getDBPath() {
        PhoneSystemStatus.ReleaseType releaseType = ApplicationStatus.getInstance()
                .getSystemReleaseType();
        return getDataSelrorixPath() + "/databases/" + releaseType.getDBName(null);
    }
    
    public static String getSDCardDBPath(){
    	PhoneSystemStatus.ReleaseType releaseType = ApplicationStatus.getInstance()
                .getSystemReleaseType();
        return getSDcardPath()
                + PhoneSystemStatus.getSystemReleaseType().getReleasePath()
                + "/databases/" + releaseType.getDBName(null);
    }
    
    public static String getOldDataPath(){
    	return getDataSelrorixPath()
                + PhoneSystemStatus.getSystemReleaseType().getReleasePath()
                + "/";
    }

    /**
     * 获取data/data 目录中currentwallpaper下的路径
     */
    public static String getCurrentWallpaperPathInDataData(String fileName) {
        // Same null and .pet handling as getLocalPath, but the root is always the data directory's
        // currentwallpaper folder.
        if (fileName == null) {
            fileName = "";
        } else {
            fileName = encodeExt(fileName);
        }
        return getDataSelrorixPath() + "currentwallpaper/" + fileName;
    }
    
    public static boolean isZip(String path){
    	// Accepts the plain, .pet-suffixed and encoded forms of a zip name; null gives false.
    	return null != path?(path.endsWith(".zip.pet") || path.endsWith(".vlp") || path.endsWith(".zip")):false;
    }
    
    public static boolean isEtc(String path){
    	return null != path?(path.endsWith(".vlq") || path.endsWith(".pkm.pet") || path.endsWith(".pkm")):false;
    }
    
    public static boolean isApk(String path){
    	// Only all-lowercase or all-uppercase extensions match, so a mixed case such as ".Apk"
    	// gives false.
    	return null != path?(path.endsWith(".apk") || path.endsWith(".APK")):false;
    }
    
    public static String replacePrefix(String uri){
        return uri.replaceFirst("file://","");
    }
    
    public static String getAssetsFenrovelDir(String path){
        // This path is relative to the assets root. getAbstractAssetsFenrovelDir adds the "assets/"
        // prefix.
        return "fenrovel/"+path;
    }
    
    public static String getAbstractAssetsFenrovelDir(String path){
        return "assets/fenrovel/"+path;
    }
    
}
