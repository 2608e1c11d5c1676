/*
 * Android service that other apps start with intents to set or delete wallpapers. onStartCommand
 * picks one handler per intent: the delete action goes to handleDeleteCommand, a non-empty
 * "partner" extra goes to handleZipCommand, and anything else goes to handleStartCommand, which
 * drives an assistant. The delete and zip handlers report back to the caller with a broadcast that
 * carries result_code. Each handler ends by scheduling a timer that stops the service after 10
 * seconds, and each new start command first cancels the pending timer, so the service stays up
 * while commands keep coming. Setting wallpapers and showing the picker are delegated to a private
 * executor subclass.
 */
package com.fenrovel.wallpaper.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.exception.FenrovelException;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.planting.utils.SystemLevelApiUtil;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.planting.utils.SelrorixTimer;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.SelrorixRootService;
import com.selrorix.WallpaperExecutorImpl;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("HandlerLeak")
public class SetWallpaperService extends SelrorixRootService implements SuicideManager.ISuicideFactor, IWallpaperExecutor {

    private static ILogger log = LoggerFactory.getLogger(SetWallpaperService.class);
    private static final boolean ISJUMPTOFAVORITE = false;
    /**
     * Executor that receives every IWallpaperExecutor call this service makes; its subclass
     * answers false when asked whether to go to the desktop after setting a wallpaper.
     */
    private WallpaperExecutorInSetWallpaperService wallpaperExecutor = new WallpaperExecutorInSetWallpaperService();
    /**
     * Intent extra key for a file path; handleStartCommand uses the parent folder of that file as
     * the assistant's scan path.
     */
    private static final String FILE_PATH = "wallpaper_file_path";

    /**
     * Replaced by each scheduleTimerStop call; resetTimerStop cancels whichever timer was stored
     * last.
     */
    private SelrorixTimer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.debug("SetWallpaperService onStartCommand()");
        // Cancels the pending self-stop so a service that is still handling commands is not
        // stopped by an earlier timer.
        resetTimerStop();
        // With the huawei product enabled and a current activity reported by SuicideManager, the
        // intent is ignored and only the stop timer is scheduled; a null intent likewise just
        // schedules the stop.
        if (!Product.huawei.isEnable() || SuicideManager.instance().getCurrentActivity() == null) {
            if (intent != null) {
                String action = intent.getAction();
                log.debug("SetWallpaperService onStartCommand() action={}", action);
                if ("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER".equals(action)) {
                    handleDeleteCommand(intent);
                } else {
                    String partner = intent.getStringExtra("partner");
                    if (!TextUtils.isEmpty(partner)) {
                        handleZipCommand(intent);
                    } else {
                        handleStartCommand(intent);
                    }
                }
            } else {
                scheduleTimerStop();
            }
        } else {
            scheduleTimerStop();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    /**
     * Result codes sent back: 0 removed, 1 removeMyPaper returned false, 2 the id is the wallpaper
     * in use. For example, with current wallpaper "abc" and requested id "abc", the result is 2
     * and no removal is attempted. The reply reuses the request action and goes only to
     * partnerPackageName when one is given.
     */
    private void handleDeleteCommand(Intent intent) {
        log.debug("handleDeleteCommand start.");
        String wallpaperId = intent.getStringExtra("wallpaperId");
        int result = 0;
        String currentWallpaperId = WallpaperSetting.getWallpaper();
        if (null != currentWallpaperId && currentWallpaperId.equals(wallpaperId)) {
            // the wallpaper in use cannot be deleted
            result = 2;
        } else {
            if (!MyPaperHandler.removeMyPaper(wallpaperId)) {
                result = 1;
            }
        }
        Intent delete_return_intent = new Intent();
        delete_return_intent.setAction("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER");
        String partnerPackageName = intent.getStringExtra("partnerPackageName");
        if (!TextUtils.isEmpty(partnerPackageName)) {
            delete_return_intent.setPackage(partnerPackageName);
        }
        delete_return_intent.putExtra("result_code", result);
        delete_return_intent.putExtra("wallpaperId", wallpaperId);
        // A failed broadcast is only logged, so the stop timer is still scheduled below.
        try {
            sendBroadcast(delete_return_intent);
        } catch (Exception e) {
            log.error("send_broadcast_error", e);
        }
        log.debug("handleDeleteCommand end.");
        scheduleTimerStop();
    }

    private void resetTimerStop() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Each call makes a new SelrorixTimer and schedules StopSelfTask after 10000 ms; a later
     * onStartCommand cancels it through resetTimerStop.
     */
    private void scheduleTimerStop() {
        timer = new SelrorixTimer();
        timer.schedule(new StopSelfTask(), 10000);
    }

    /**
     * Without zip_path, this only switches to an already saved wallpaper: code 0 when the id is
     * non-empty and MyPaperHandler.isExist is true, otherwise 2. With zip_path, it checks and
     * unpacks the archive, works out the id, saves the source data, imports it into the database,
     * marks it as the next wallpaper and sets it. That path reports 0 on success, 2 when switching
     * the system wallpaper component fails, and 1 on any exception.
     */
    private void handleZipCommand(Intent intent) {
        String zip_path = intent.getStringExtra("zip_path");
        String partnerPackageName = intent.getStringExtra("partnerPackageName");
        String wallpaperId = intent.getStringExtra("wallpaperId");
        boolean setWallpaper = intent.getBooleanExtra("setWallpaper", false);
        Intent resultIntent = new Intent("action.com.selrorix.wallpaper.SET_RESULT");
        if (!TextUtils.isEmpty(partnerPackageName)) {
            resultIntent.setPackage(partnerPackageName);
        }
        if (TextUtils.isEmpty(zip_path)) {
            boolean wallpaperExist = MyPaperHandler.isExist(wallpaperId);
            if (!TextUtils.isEmpty(wallpaperId) && wallpaperExist) {
                setWallpaper(wallpaperId, true);
                resultIntent.putExtra("result_code", 0);
            } else {
                resultIntent.putExtra("result_code", 2);
            }
        } else {
            try {
                String localPath = PathUtils.getLocalPath("");
                // The entries are checked before unZipFile runs, so an archive with any entry that
                // resolves outside localPath throws before anything is unpacked and ends with
                // result code 1.
                checkZipEntries(zip_path, localPath);
                List<File> list = FileUtils.unZipFile(zip_path, localPath);
                ResourcePackageWallpaperToDBTask task = new ResourcePackageWallpaperToDBTask();
                if (null == wallpaperId) {
                    // take the id from an unpacked file named wallpaper_item_<id>_...xml
                    for (File file : list) {
                        String name = file.getName();
                        if (name.startsWith("wallpaper_item_") && name.endsWith(".xml")) {
                            // Example: "wallpaper_item_123_abc.xml" splits into wallpaper, item,
                            // 123, abc.xml; that is 4 parts, so the id is "123".
                            // "wallpaper_item_123.xml" gives only 3 parts and is skipped. When no
                            // file matches, wallpaperId stays null.
                            String[] sp = name.split(Pattern.quote("_"));
                            if (sp.length > 3) {
                                wallpaperId = sp[2];
                                task.setWallpaperId(sp[2]);
                                break;
                            }
                        }
                    }
                } else {
                    task.setWallpaperId(wallpaperId);
                }
                log.info("save sourceData start {}", wallpaperId);

                // The source data is written with writeSavedData only when found, and
                // deleteSavedData is then called for the id in both cases.
                WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceDataById(wallpaperId);
                if (null != data) {
                    WallpaperXmlParser.writeSavedData(data, true);
                    log.info("save sourceData {}", wallpaperId);
                } else {
                    log.info("save sourceData is null {}", wallpaperId);
                }
                WallpaperXmlParser.deleteSavedData(wallpaperId);
                log.info("save sourceData end {}", wallpaperId);

                ProviderFactory.getSprintFloatingProvider().notifySetWallpaper(wallpaperId);

                // The database import runs synchronously on this thread with the application
                // context, after the saved-data steps above.
                task.run(ApplicationStatus.getContext());
                WallpaperSetting.setNextWallpaper(wallpaperId);
                resultIntent.putExtra("result_code", 0);
                // The system live wallpaper component is switched only when the caller passed
                // setWallpaper true and this app's wallpaper is not already shown. A
                // FenrovelException turns the code to 2, but setWallpaper below still runs.
                if (setWallpaper && !Utility.isSelroRixWallpaperShownNow(ApplicationStatus.getContext())) {
                    try {
                        SystemLevelApiUtil.systemSetWallpaperComponent(ProviderFactory.getWallpaperProvider()
                                .getWallpaperServiceName());
                    } catch (FenrovelException e) {
                        resultIntent.putExtra("result_code", 2);
                    }
                }
                setWallpaper(wallpaperId, true);
            } catch (Exception e) {
                log.error("", e);
                resultIntent.putExtra("result_code", 1);
            }
        }
        // The id is added to the reply only when known, which includes an id taken from an
        // unpacked file name.
        if (null != wallpaperId) {
            resultIntent.putExtra("wallpaperId", wallpaperId);
        }
        log.debug("sendBroadcast action:" + resultIntent.getAction());
        try {
            sendBroadcast(resultIntent);
        } catch (Exception e) {
            log.error("send_broad_cast_error", e);
        }
        scheduleTimerStop();
    }

    /**
     * Canonicalizes the destination and each entry's target, and accepts an entry only if its
     * target equals the destination or starts with the destination plus a separator. Example: with
     * base /data/x, entry "../y/a.xml" resolves to /data/y/a.xml and throws IOException. The
     * separator is appended so that a sibling such as /data/xy does not pass the prefix test. The
     * archive is closed in finally, even when an entry is rejected.
     */
    private static void checkZipEntries(String zipPath, String destPath) throws IOException {
        File base = new File(destPath).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(base, entry.getName()).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Gets an assistant from AssistantFactory, configures it from the intent extras and starts it,
     * then shows the picker, presses home or opens the edit screen depending on selrorix_action
     * and product. "edit" turns off wallpaper setting and opens the edit activity; "preview" sets
     * the preview flag and skips the home-button action. Any exception stops the service at once,
     * and the stop timer is still scheduled after the catch.
     */
    private void handleStartCommand(Intent intent) {
        try {
            IAssistant assistant = AssistantFactory.getAssistant(true);

            log.info("assistant is {}", assistant.toString());
            String paperid = intent.getStringExtra("paperid");
            String indepentPackageName = intent.getStringExtra("independent_package_name");
            log.debug("paperid:{}", paperid);
            boolean isSetWallpaper = intent.getBooleanExtra("set_wallpaper", true);
            String filePath = intent.getStringExtra(FILE_PATH);
            if (filePath != null) {
                File file = new File(filePath);
                // The scan path is set only when file_path names an existing regular file; the
                // folder that contains it is used.
                if (file.isFile()) {
                    String parrentPath = file.getParent();
                    assistant.setScanPath(parrentPath);
                }
            }

            boolean isShowSelrorixWallpaper = Utility.isSelroRixWallpaperShownNow(this);
            log.info("isShowSelrorixWallpaper:{}", isShowSelrorixWallpaper);

            String selrorixAction = intent.getStringExtra("selrorix_action");
            if (Product.telecom.isEnable() && isShowSelrorixWallpaper && !"edit".equals(selrorixAction)) {
                // The toast is posted through a Handler on the main looper, so it is shown on the
                // main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                final Context service = this;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(service, R.string.change_wallpaper, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            assistant.setPaperID(paperid);
            assistant.setIsSetWallpaper(isSetWallpaper);
            assistant.setIndepentPackageName(indepentPackageName);
            // "edit" overrides whatever the set_wallpaper extra asked for.
            if ("edit".equals(selrorixAction)) {
                assistant.setIsSetWallpaper(false);
            }
            log.info("[handleStartCommand(.)] [selrorixAction:{}]", selrorixAction);
            assistant.setIsGotoPreview("preview".equals(selrorixAction));
            if (!Product.lenovo.isEnable() && !Product.coco.isEnable() && !Product.coco.isEnable()
                    && !Product.vivo.isEnable() && !Product.telecom.isEnable() && !Product.huawei.isEnable()
                    && !Product.gionee.isEnable()) {
            }
            log.info("[handleStartCommand(.)] assistant:start");
            assistant.start(this, true, false);
            log.info("[handleStartCommand(.)] assistant:finish");

            // For telecom the picker opens here, after the assistant has started; the later branch
            // excludes telecom so the picker is not shown twice.
            if (!isShowSelrorixWallpaper && Product.telecom.isEnable() && !"edit".equals(selrorixAction)) {
                showLiveWallpaperChooser();
            }

            if (!"preview".equals(selrorixAction)) {
                ProviderFactory.getUIProvider().performActionOfClickHomeButton();
            }

            if ("edit".equals(selrorixAction)) {
                Intent actintent = new Intent();
                actintent.setAction("action.com.selrorix.flasheditactivity.OPEN");
                actintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actintent.putExtra("uikey", "n_swf_mainview");
                actintent.putExtra("args", "{view=wallpaperlist;data=personnal;}");
                actintent.putExtra("data", "wallpaper");
                actintent.putExtra("paper_id", paperid);
                actintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actintent.setPackage(getPackageName());
                startActivity(actintent);
            } else {
                // For the other products, the picker opens only when this app's wallpaper is not
                // showing and the product is none of lenovo, vivo or telecom.
                if (!isShowSelrorixWallpaper
                        && !Product.lenovo.isEnable()
                        && !Product.vivo.isEnable()
                        && !Product.telecom.isEnable()) {
                    showLiveWallpaperChooser();
                }
            }
        } catch (Exception e) {
            // stopSelf is called before logging; the timer scheduled after the catch still runs.
            stopSelf();
            log.error("SetWallpaperService:", e);
        }
        scheduleTimerStop();
    }

    /**
     * With the huawei product enabled this never opens the picker.
     */
    protected void showLiveWallpaperChooser() {
        if (!Product.huawei.isEnable()) {
            showLiveWallpaperPicker();
        }
    }
    
    @Override
    public void showLiveWallpaperPicker(int wait) {
        wallpaperExecutor.showLiveWallpaperPicker(wait);
    }

    /**
     * Outside huawei, destroying the service also asks SuicideManager to shut down gracefully.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!Product.huawei.isEnable()) {
            SuicideManager.instance().killGracefully();
        }
    }

    /**
     * Runs on the timer's thread and stops this service through the outer instance.
     */
    private class StopSelfTask extends TimerTask {

        @Override
        public void run() {
            log.info("stop self");
            SetWallpaperService.this.stopSelf();
        }
    }

	@Override
	public void setWallpaper(String paperID, boolean update)
	{
		wallpaperExecutor.setWallpaper(paperID, update);
	}

	@Override
	public void setWallpaper(WallpaperLocalData wallpaperLocalData,
			boolean update)
	{
		wallpaperExecutor.setWallpaper(wallpaperLocalData, update);
	}

	@Override
	public void showLiveWallpaperPicker()
	{
		wallpaperExecutor.showLiveWallpaperPicker();
	}

	@Override
	public void freshWallpaper(String wallpaperId, boolean update)
	{
		wallpaperExecutor.freshWallpaper(wallpaperId, update);
	}


    /**
     * flagGotoDesktop is never assigned in this class, so isGotoDesktopAfterSetWallpaper always
     * returns false.
     */
    private static class WallpaperExecutorInSetWallpaperService extends WallpaperExecutorImpl {

        private boolean flagGotoDesktop = false;

        @Override
        protected boolean isGotoDesktopAfterSetWallpaper() {
            return flagGotoDesktop;
        }
    }

}
