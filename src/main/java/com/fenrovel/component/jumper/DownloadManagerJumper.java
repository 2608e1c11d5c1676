/*
 * Starts, resumes or skips downloads of APKs and wallpaper packages, and acts on each file once it
 * is finished. download builds a task keyed by the URL path and hands it to the shared task
 * manager. The task is backed by wallpaper local data, or by a download-database record found
 * through a hash of host plus path. DownloadListener, or handleFileExist for a file already on
 * disk, then opens the installer or unzips and applies the wallpaper. DownloadCompleteTask does
 * the same for a system DownloadManager id. The static notificationDrawer holds each task's path,
 * written by download and read back by task id.
 */
package com.fenrovel.component.jumper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.util.ListMap;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.common.utils.string.URIBean;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.fenrovel.connection.http.download.DownloadTask;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.IToastDrawer;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.planting.utils.Utility;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.WallpaperExecutorImpl;
import com.selrorix.service.AbstractSelrorixTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadManagerJumper {
    private static ILogger log = LoggerFactory.getLogger(DownloadManagerJumper.class);

    /**
     * Result of queryState; not_download also covers a URL with no usable path and a stopped,
     * unfinished task group.
     */
    public static enum State {
        downloading, downloaded, not_download,
    }

    /**
     * Finishes a file fetched by the system DownloadManager; setDownloadId must be called before
     * run, because the query filters on that id, which stays 0 otherwise.
     */
    public static class DownloadCompleteTask extends AbstractSelrorixTask {

        private long downloadId;
        private static ILogger log = LoggerFactory.getLogger(DownloadCompleteTask.class);

        @Override
        public void run(Context context) {
            log.info("[DownloadCompleteTask] running");
            openAPK(context);
        }

        /**
         * Reads the single row for downloadId; any status other than STATUS_SUCCESSFUL, or a null
         * local URI, is ignored. The cursor is closed in finally only after handleWithPath
         * returns, because that method still reads the title and URI columns from it.
         */
        private void openAPK(Context context) {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();

            // 把当前下载的ID传入(query.setFilterById()支持传入多个ID),
            query.setFilterById(downloadId);

            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // 下载完成
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        String path = cursor.getString(cursor
                                .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        log.info("[DownloadCompleteTask] COLUMN_LOCAL_URI : " + path);
                        if (path == null) {
                            return;
                        }
                        // The local URI is passed through PathUtils.replacePrefix before it is
                        // used as a file path.
                        path = PathUtils.replacePrefix(path);
                        handleWithPath(context, cursor, path);
                    }
                }
            } finally {
                cursor.close();
            }

        }

        /**
         * Event name for the download-end statistic; the trailing spaces are part of the value
         * sent.
         */
        private static final String NOTIFICATION_APK_DOWNLOAD_END = "notification_apk_download_end  ";

        /**
         * APK files go to the installer. Any other file counts as a wallpaper package only when
         * its source URL carries type=wallpaper and a wallpaper_id; otherwise nothing happens.
         */
        private void handleWithPath(Context context, Cursor cursor, String path) {
            if (isAPK(path)) {
                handleAPK(context, path, cursor);
            } else {
                String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                log.info("[DownloadCompleteTask] COLUMN_URI : " + url);
                String wallpaperID = parseWallpaperId(url);
                if (!StringUtils.isEmpty(wallpaperID)) {
                    handleWallpaperZip(context, path, wallpaperID);
                }
            }
        }

        private boolean isAPK(String path) {
            return PathUtils.isApk(path);
        }

        /**
         * Unzips the package into the wallpaper database and applies it on success. The id leaves
         * downloadingSet whether or not the unzip worked, so a failed package does not stay marked
         * as in progress.
         */
        private void handleWallpaperZip(Context context, String path, String id) {
            log.info("[DownloadCompleteTask] handleWallpaperZip  path : " + path + "---- id : "
                    + id);
            WallpaperResourceHandler worker = WallpaperResourceHandler.getHandler();
            boolean result = worker.unzipAndIntoDb(path, id);

            if (result) {
                log.info("[DownloadCompleteTask] unzipAndIntoDb successfully");
                setWallpaper(context, id);
            } else {
                log.info("[DownloadCompleteTask] unzipAndIntoDb failed");
            }
            downloadingSet.remove(id);
        }

        /**
         * Selects the wallpaper by id, then opens the live wallpaper picker only when this app's
         * wallpaper is not the one currently on screen; otherwise the new selection is already
         * visible.
         */
        public static void setWallpaper(Context mContext, String id) {
            WallpaperExecutorImpl wallpaperExecutor = new WallpaperExecutorImpl();
            wallpaperExecutor.setWallpaper(id, false);
            // 判断当前是否显示中
            if (!Utility.isSelroRixWallpaperShownNow(mContext)) {
                log.info("[DownloadCompleteTask] is not SelroRixWallpaperShownNow");
                WallpaperExecutorImpl my = new WallpaperExecutorImpl();
                my.showLiveWallpaperPicker();
            } else {
                log.info("[DownloadCompleteTask] is SelroRixWallpaperShownNow");
            }
        }

        /**
         * The title is expected to start with an id followed by an underscore; when present, that
         * id is reported with the download-end event. The installer opens only if the file still
         * exists, and FLAG_ACTIVITY_NEW_TASK is set because the context need not be an activity.
         */
        private void handleAPK(Context context, String path, Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            log.info("[DownloadCompleteTask] title : " + title);
            String id = parserID(title);
            log.info("[DownloadCompleteTask] id : " + id);
            if (id != null) {
                SelrorixFunction.appendUA(NOTIFICATION_APK_DOWNLOAD_END, "1", id);
            }
            File apkFile = new File(path);
            if (apkFile.exists()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        }

        /**
         * Returns the text before the first underscore, e.g. "123_game.apk" gives "123"; a title
         * with no underscore gives null.
         */
        private String parserID(String title) {
            int start = title.indexOf("_");
            return start != -1 ? title.substring(0, start) : null;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }
    }

    /**
     * Wallpaper ids marked as downloading; synchronized because it is exposed through
     * getDownloadingSet. In this class entries are only removed.
     */
    private static Set<String> downloadingSet = Collections.synchronizedSet(new HashSet<String>());

    /**
     * One drawer shared by every download. It maps each task id (the URL path) to its URL and
     * relative save path; handleFileExist and DownloadListener look paths up in it.
     */
    private static DownloadApkNotificationDrawer notificationDrawer = new DownloadApkNotificationDrawer();

    /**
     * Downloads with no start or finish toast.
     */
    public static boolean download(Context context, String url) {
        return download(context, url, null);
    }

    public static boolean download(Context context, String url, String startMsg) {
        return download(context, url, startMsg, null);
    }

    /**
     * Query keys that mark a URL as a wallpaper package: type=wallpaper plus wallpaper_id.
     */
    private static final String TYPE = "type";
    private static final String TYPE_VALUE = "wallpaper";
    private static final String WALLPAPER_ID = "wallpaper_id";

    /**
     * 下载接口
     * 
     * @param startMsg
     *            下载开始提示;null不提示。
     * @param finishMsg
     *            下载创建完成后提示
     */
    public static boolean download(final Context context, final String url, final String startMsg,
            final String finishMsg) {
        // Returns true only when a task group was started or restarted. An already finished file,
        // a finished group, or any exception, including an unknown wallpaper id, returns false.
        try {
            String filename = getFilename(url);
            String realFilename = getRealFileName(url);
            String wallpaperId = parseWallpaperId(url);
            DownloadTaskManager.Builder builder = new DownloadTaskManager.Builder();
            // The URL path becomes the task id, so URLs that differ only in host or query share an
            // id.
            final URI URI = new URI(url);
            notificationDrawer.put(URI.getPath(), url,
                    PathUtils.getDownloadRelativePath(realFilename));
            builder.setTaskID(URI.getPath());
            builder.setUrl(url);
            builder.setPath(PathUtils.getDownloadRelativePath(realFilename));
            builder.setNotificationDrawer(notificationDrawer);
            builder.setName(filename);
            builder.setPriority(DownloadTaskGroup.Priority.middle);
            // Missing wallpaper local data is refreshed once through the protocol handler; if it
            // is still missing, the download is refused by the exception below.
            if (wallpaperId != null) {
                WallpaperLocalData data = MyPaperHandler.getLocalData(wallpaperId);
                if (data == null) {
                    WallpaperProtocolHandler.getHandler().updateWallpaperLocalData(wallpaperId);
                    data = MyPaperHandler.getLocalData(wallpaperId);
                    if (data == null) {
                        throw new IllegalArgumentException("wallpaperID: " + wallpaperId
                                + " is not exist!");
                    }
                }
                builder.setType(DownloadTaskGroup.Type.wallpaper);
                builder.setCustomerDownloadTaskData(CustomerDownloadTaskData.parse(data));
            } else {
                // Other downloads are tracked in the download database by a hash of host plus
                // path, so a repeated URL finds and reuses its earlier record.
                log.info("[download(..)] [url:{}]", url);
                DownloadDatabase downloadDatabase = ProviderFactory.getDBProvider()
                        .getDownloadDatabase();
                String hash = hashKeyFromUrl(url);
                CustomerDownloadTaskData task = downloadDatabase.queryByHash(hash);
                // First download of this URL: a new incomplete app record whose id is the current
                // time in milliseconds. Its total length is queried on a background thread and set
                // on the record later, so the builder receives the record before the length is
                // known; an IOException leaves the length unset.
                if (task == null) {
                    final CustomerDownloadTaskData data = new CustomerDownloadTaskData();
                    data.setName(filename);
                    data.setId(String.valueOf(System.currentTimeMillis()));
                    data.setType("app");
                    data.setEnable("1");
                    data.getZip_file().setPath(PathUtils.getDownloadRelativePath(realFilename));
                    data.setIs_complete("0");
                    data.setHash(hashKeyFromUrl(url));
                    ThreadHelper.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                data.setTotal_length(String.valueOf(DownloadTask
                                        .queryLength(url)));
                            } catch (IOException e) {
                                log.warn(
                                        "[download(..)] [back thread query length throw IOException] [{}]",
                                        e);
                            }
                        }
                    });
                    builder.setType(DownloadTaskGroup.Type.apk);
                    builder.setCustomerDownloadTaskData(data);
                } else {
                    // An existing record is reused as it is, and no task type is set for it.
                    builder.setCustomerDownloadTaskData(task);
                }
            }
            builder.setToastDrawer(getToastDrawer(context, startMsg, finishMsg, URI));
            // absPath is the on-disk location of the relative save path. The task group is looked
            // up by that relative path, not by the task id.
            String fileSavePath = PathUtils.getDownloadRelativePath(realFilename);
            log.debug("[download(..)] [downloadRelativePath:{}]", fileSavePath);
            String absPath = PathUtils.getLocalPath(fileSavePath);
            log.debug("[download(..)] [localPath:{}]", absPath);
            fileSavePath = PathUtils.getDownloadRelativePath(realFilename);
            DownloadTaskGroup taskGroup = DownloadTaskManager.getManager().getDownloadTaskGroup(
                    fileSavePath);
            // A URL marked complete in the database whose file is still on disk is not fetched
            // again; it is opened or applied directly and the method returns false.
            if (isAlreadyDownload(url) && FileUtils.isFileExist(absPath)) {
                handleFileExist(context, URI.getPath(), wallpaperId);
            } else {
                // No group exists for this path yet, so one is built. A freshly built group may
                // already report finished; then the file is handled as existing and the group is
                // marked finish instead of being started.
                if (taskGroup == null) {
                    taskGroup = DownloadTaskManager.getManager().buildDownloadTask(builder);
                    if (!taskGroup.isFinished()) {
                        // The listener is added before start so that its onFinish can open or
                        // apply the file.
                        taskGroup.addListener(new DownloadListener(url, context));
                        taskGroup.start();
                        return true;
                    } else {
                        handleFileExist(context, URI.getPath(), wallpaperId);
                        taskGroup.setStatus(PhoneSystemStatus.DownloadStatus.finish);
                    }
                } else if (taskGroup != null && !taskGroup.isFinished()) {
                    // An existing unfinished group is started again. An existing finished group
                    // falls through to false with no further action.
                    taskGroup.start();
                    return true;
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * Toasts are tied to one task: only callbacks whose task id equals this download's URL path
     * produce one, and only on start and finish when the matching message is non-null. Every other
     * event returns null, which means no toast.
     */
    private static IToastDrawer getToastDrawer(final Context context, final String startMsg,
            String finishMsg, final URI tempUri) {
        return new IToastDrawer() {
            @Override
            public Toast onStart(String taskId) {
                if (taskId.equals(tempUri.getPath()) && startMsg != null) {
                    return Toast.makeText(context, startMsg, Toast.LENGTH_SHORT);
                }
                return null;
            }

            @Override
            public Toast onResume(String taskId) {
                return null;
            }

            @Override
            public Toast onPause(String taskId) {
                return null;
            }

            @Override
            public Toast onFinish(String taskId) {
                if (taskId.equals(tempUri.getPath()) && finishMsg != null) {
                    return Toast.makeText(context, finishMsg, Toast.LENGTH_SHORT);
                }
                return null;
            }

            @Override
            public Toast onError(String taskId, TaskException e) {
                return null;
            }
        };
    }

    /**
     * Finishes a file that is already downloaded, reading its path from notificationDrawer by task
     * id, so download must have registered the task first. For an APK it reads the package name
     * from the archive and launches that app, or opens the installer if the launch fails; an
     * archive that cannot be parsed does nothing. Other files are applied as wallpaper only when
     * wallpaperId is non-empty, with the stored path placed under the SD card app directory.
     */
    protected static void handleFileExist(Context context, String taskId, String wallpaperId) {
        String path = notificationDrawer.getApkPath(taskId);

        if (PathUtils.isApk(path)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                String packageName = appInfo.packageName;
                log.debug("[handleFileExist(...)] []packageName:{}", packageName);
                if (!Utility.startActivityByPackageName(packageName,context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(path)),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        } else {
            log.info("[DownloadCompleteTask] COLUMN_URI : " + taskId);
            if (!StringUtils.isEmpty(wallpaperId)) {
                path = PathUtils.getSDcardSelrorixPath() + notificationDrawer.getApkPath(taskId);
                handleWallpaperOnfinish(context, wallpaperId, path);
            }
        }
    }

    /**
     * Scans every installed package in turn; an empty or null name gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        if (!StringUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (packageName.equals(pinfo.get(i).packageName)) {
                        log.debug("[DownloadCompleteTask]  isAvilible: " + packageName);
                        return true;
                    }
                }
            }
        }
        log.debug("[DownloadCompleteTask] is not Avilible : " + packageName);
        return false;
    }

    public static String getUrlKey(String url) {
        String key = null;
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String uriPath = uri.getPath();
            key = host + uriPath;
        } catch (URISyntaxException e) {
            log.warn("[getUrlKey(.)]", e);
        }
        return key;
    }

    public static String getRealFileName(String url) {
        String fileName = null;
        try {
            log.verbose("[getRealFileName(.)] [url:{}]", url);
            URI uri = new URI(url);
            String uriPath = uri.getPath();
            if (uriPath.contains("/")) {
                uriPath = uriPath.substring(uriPath.lastIndexOf("/") + 1);
            }
            fileName = uriPath;
        } catch (URISyntaxException e) {
            log.error("[getRealFileName(.)]", e);
        }
        return fileName;
    }

    /**
     * Prefers the value of a filename query parameter, else the last path segment; e.g.
     * ?v=1&filename=z.apk gives z.apk. A pair without '=' throws inside the inner try, which skips
     * the rest of the query and falls back to the path.
     */
    public static String getFilename(String url) {
        String filename = null;
        try {
            URI uri = new URI(url);
            try {
                String query = uri.getQuery();
                if (query != null) {
                    String[] kvs = query.split("&");
                    if (kvs.length > 0) {
                        for (String kv : kvs) {
                            String[] split = kv.split("=");
                            String key = split[0];
                            String value = split[1];
                            if ("filename".equals(key)) {
                                return value;
                            }
                        }
                    }
                } else {
                    log.warn("[getFilename()] [query is null!]");
                }
            } catch (Exception e) {
                log.warn("[getFilename()]", e);
            }
            String path = uri.getPath();
            if (path.contains("/")) {
                filename = path.substring(path.lastIndexOf("/") + 1);
            } else {
                filename = path;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return filename;
    }

    /**
     * Returns wallpaper_id only when the URL also has type=wallpaper. Null tells callers the URL
     * is not a wallpaper package.
     */
    private static String parseWallpaperId(String url) {
        URIBean bean = URIBean.parseURL(url);
        if (bean != null) {
            ListMap<String> parameters = bean.getParameters();
            String type = parameters.getValue(TYPE);
            if (TYPE_VALUE.equals(type)) {
                return parameters.getValue(WALLPAPER_ID);
            }
        }
        return null;
    }

    /**
     * Shared finishing step for wallpaper packages already on disk or just finished. A failed
     * unzip does nothing. The success toast is posted to the main looper because this can run on a
     * download thread.
     */
    private static void handleWallpaperOnfinish(final Context context, String wallpaperId,
            String path) {
        log.info("[onFinish()] {handleWallpaperZip  path : {} ---- id : {}]", path, wallpaperId);
        WallpaperResourceHandler worker = WallpaperResourceHandler.getHandler();
        boolean result = worker.unzipAndIntoDb(path, wallpaperId);
        if (result) {
            IWallpaperExecutor executor = new WallpaperExecutorImpl();
            executor.setWallpaper(wallpaperId, false);
            if (!Utility.isSelroRixWallpaperShownNow(context)) {
                WallpaperExecutorImpl w = new WallpaperExecutorImpl();
                w.showLiveWallpaperPicker();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.web_wallpaper_set_sucessfully,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * If the package is installed, the app is opened; otherwise the URL is downloaded with no
     * toasts. Exceptions are logged, not thrown.
     */
    public static void jump(Context context, String packageName, String url) {
        try {
            if (isAvilible(context, packageName)) {
                log.info("[DownloadManagerJumper]  pkname has Installed, pkn : " + packageName);
                OpenAppJumper.jump(context, packageName);
            } else {
                log.debug("[jump(...)] [url:{}]", url);
                DownloadManagerJumper.download(context, url);
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * Finish callback for groups started by download; it keeps the URL so it can tell an APK from
     * a wallpaper package.
     */
    private static class DownloadListener extends AbstractTaskGroupListener {
        private String url;
        private Context context;

        private DownloadListener(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onFinish(DownloadTaskGroup taskgroup) {
            // The parameter is already declared as DownloadTaskGroup, so this check only rejects
            // null.
            if (taskgroup instanceof DownloadTaskGroup) {
                DownloadTaskGroup task = taskgroup;
                String taskId = task.getId();
                String path = notificationDrawer.getApkPath(taskId);
                String absPath = path;
                // The installer is opened by URL path, which equals the task id set in download.
                // For a wallpaper, the stored path first passes through PathUtils.encodeExt before
                // unzipping.
                if (PathUtils.isApk(absPath)) {
                    try {
                        URI uri = new URI(url);
                        notificationDrawer.openInstall(uri.getPath());
                    } catch (URISyntaxException e) {
                        log.error("[onFinish(.)]", e);
                    }
                } else {
                    log.info("[DownloadCompleteTask] COLUMN_URI : " + url);
                    String wallpaperId = parseWallpaperId(url);
                    if (!StringUtils.isEmpty(wallpaperId)) {
                        path = PathUtils.encodeExt(absPath);
                        handleWallpaperOnfinish(context, wallpaperId, path);
                    }
                }
            } else {
                log.warn("[onFinish()] [ITask object is not instance of DownloadTaskGroup]");
            }
        }
    }

    /**
     * Returns the shared set itself; iterating it requires synchronizing on the set, as
     * Collections.synchronizedSet requires.
     */
    public static Set<String> getDownloadingSet() {
        return downloadingSet;
    }

    /**
     * True only when the database record for the URL's host-plus-path hash has is_complete "1";
     * whether the file still exists is not checked here.
     */
    public static boolean isAlreadyDownload(String url) {
        DownloadDatabase downloadDatabase = ProviderFactory.getDBProvider().getDownloadDatabase();
        String hash = hashKeyFromUrl(url);
        CustomerDownloadTaskData task = downloadDatabase.queryByHash(hash);
        if (task != null) {
            if ("1".equals(task.getIs_complete())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes getUrlKey, so URLs that differ only in scheme or query get the same key.
     */
    public static String hashKeyFromUrl(String url) {
        String key = getUrlKey(url);
        String result = DigestStringUtils.hash(key);
        log.debug("[hashKeyFromUrl()] [url:{}] [key:{}] [result:{}]", url, key, result);
        return result;
    }

    /**
     * Checks in order: a finished group means downloaded; an unfinished group that is not stopped
     * means downloading; with no group or a finished one, a complete database record means
     * downloaded; anything else is not_download. E.g. a stopped, unfinished group for a URL marked
     * complete still gives not_download.
     */
    public static State queryState(String url) {
        log.verbose("[queryState()] [url:{}]", url);
        String realFileName = getRealFileName(url);
        if (realFileName == null) {
            return State.not_download;
        }
        String filePath = PathUtils.getDownloadRelativePath(realFileName);
        DownloadTaskGroup taskGroup = DownloadTaskManager.getManager().getDownloadTaskGroup(
                filePath);
        if (taskGroup != null && taskGroup.isFinished()) {
            log.verbose("[queryState()] [1]");
            return State.downloaded;
        } else if (taskGroup != null && !taskGroup.isFinished() && !taskGroup.isStoped()) {
            log.verbose("[queryState()] [2]");
            return State.downloading;
        } else if (isAlreadyDownload(url) && (taskGroup == null || taskGroup.isFinished())) {
            log.verbose("[queryState()] [3]");
            return State.downloaded;
        } else {
            log.verbose("[queryState()] [4]");
            return State.not_download;
        }
    }
}
