/*
 * Applies wallpapers: an ID or data object is re-read from the wallpaper database, and only a row
 * marked as existing ("1") that is not a resource packet is applied. Applying queues a background
 * task that copies the wallpaper's files into the current-wallpaper folder and records the
 * wallpaper. If this app's live wallpaper is not showing, it then sets the wallpaper as next and
 * opens the live wallpaper picker. If it is showing, it shows a success toast and tells the live
 * wallpaper to load it, through IPC or, when the IPC service is absent, through a package-scoped
 * broadcast.
 */
package com.selrorix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.component.perference.DataPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.planting.utils.Constants;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.wallpaper.support.RecordUtils;
import com.selrorix.ipc.FenrovelIPCServiceImpl;
import com.selrorix.service.AbstractSelrorixTask;
import com.selrorix.service.SelrorixExecutorService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperExecutorImpl implements IWallpaperExecutor {

    /**
     * The toast duration that the no-argument showLiveWallpaperPicker passes to the one-argument
     * overload.
     */
    private static final int TOAST_SHOW_TIME = 5000;
    private ILogger log = LoggerFactory.getLogger(WallpaperExecutorImpl.class);

    @Override
    public void setWallpaper(String wallpaperID, boolean update) {
       
        log.debug("[setWallpaper(..)] [paperid:{}] [update:{}]", wallpaperID,
                update);
        // The row is looked up here only for logging; the overload below queries again by the
        // row's ID, so both entry points end on fresh database data.
        WallpaperLocalData wallpaperData = updateWallpaperLocalDataFromDatabase(wallpaperID);
        log.debug("[setWallpaper(..)] [paperid:{}] [WallpaperLocalData:{}]", wallpaperID,
                wallpaperData);
        setWallpaper(wallpaperData, update);
      
    }

    @Override
    public void setWallpaper(WallpaperLocalData wallpaperData, boolean update) {
        log.debug("[setWallpaper(WallpaperLocalData,boolean)] [update:{}] [{}]",
                update, wallpaperData);
        WallpaperLocalData localData = updateWallpaperLocalDataFromDatabase(wallpaperData);
        // Only rows whose exist field is "1" are applied; a null input, a null ID or an unknown ID
        // all end in the error log.
        if (localData != null && "1".equals(localData.getExist())) {

            if ("resource_packet".equals(localData.getType())) {
                log.warn("wallpaperData is resource_packet!!");
                return;
            }
            String wallpaperId = localData.getId();
            // The copy is queued, not awaited; the steps below run without waiting for it to
            // finish.
            SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(),
                    new CopyCurrentWallpaperTask(wallpaperId));
            
            RecordUtils.writeWallpaper(ApplicationStatus.getContext());
            // our live wallpaper is not active yet, so let the user pick it first
            if (!Utility.isSelroRixWallpaperShownNow(ApplicationStatus.getContext())) {
                onChangeInterrupt(wallpaperId);
            } else {
                // Subclasses can override isGotoDesktopAfterSetWallpaper to press Home before the
                // toast; here it returns false.
                if (isGotoDesktopAfterSetWallpaper()) {
                    Utility.clickHome(ApplicationStatus.getContext());
                }
                showToast();
                freshWallpaper(wallpaperId, update);
            }
            
        } else {
            log.error("setWallpaper: NULL; ERROR");
        }

    }
    /**
     * Shows the success toast, except in lock-screen builds where nothing is shown.
     */
    protected void showToast(){
  
        if (!Function.lock_screen_version.isEnable()) {

            Context context = ApplicationStatus.getContext();
            String text = String.format(context.getString(R.string.set_wallpaper_success));
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

            toast.show();
        }
    }
    /**
     * Returns null for a null ID; otherwise it returns whatever the database query yields, which
     * may itself be null.
     */
    private WallpaperLocalData updateWallpaperLocalDataFromDatabase(String wallpaperID) {

        if (wallpaperID == null) {
            return null;
        }

        return ProviderFactory.getDBProvider().getWallpaperDatabase().query(wallpaperID);
    }

    private WallpaperLocalData updateWallpaperLocalDataFromDatabase(
            WallpaperLocalData wallpaperLocalData) {

        if (wallpaperLocalData == null) {
            return null;
        }

        return updateWallpaperLocalDataFromDatabase(wallpaperLocalData.getId());
    }

    /**
     * Mirrors a wallpaper's files into the current-wallpaper folder under app data. The folder is
     * cleared first, then each listed file is copied. For a zip that is missing locally, the
     * unpacked directory with the same base name is copied instead, if it exists.
     */
    public static class CopyCurrentWallpaperTask extends AbstractSelrorixTask {

        private static final long serialVersionUID = -8433007019418731295L;
        private static ILogger log = LoggerFactory.getLogger(CopyCurrentWallpaperTask.class);

        private String wallpaperID;

        public CopyCurrentWallpaperTask(String wallpaperID) {
            this.wallpaperID = wallpaperID;
        }

        @Override
        public long timeOut() {
            return 300000L;
        }

        @Override
        public void run(Context context) {
            log.debug("CopyCurrentWallpaperTask run start. {}", wallpaperID);
            WallpaperSourceData copySourceData = WallpaperHandler.getInstance()
                    .getWallpaperSourceDataById(wallpaperID);

            // The folder for the empty relative path is deleted first, so files left from a
            // previous copy are gone before the new ones arrive.
            File oldFile = new File(PathUtils.getCurrentWallpaperPathInDataData(""));

            if (oldFile.exists()) {
                FileUtils.deleteDir(oldFile);
            }

            List<FileData> dataList = copySourceData.getAllFile();
            List<String> pathList = new ArrayList<String>();
            String path;

            // Entries with a null path are dropped before copying.
            for (FileData data : dataList) {
                path = data.getPath();

                if (path != null) {
                    pathList.add(path);

                }
            }

            for (String copyPath : pathList) {
                File file = new File(PathUtils.getLocalPath(copyPath));

                // Files present locally are copied to the same relative path under the
                // current-wallpaper folder. A failed copy is logged and the loop moves on to the
                // next path.
                if (file.exists()) {

                    try {
                        InputStream inputStream = new FileInputStream(file);

                        FileUtils.copyFileTo(inputStream,
                                PathUtils.getCurrentWallpaperPathInDataData(copyPath));
                    } catch (FileNotFoundException e) {
                        log.error("", e);
                    } catch (IOException e) {
                        log.error("", e);
                    }
                } else if (PathUtils.isZip(copyPath)) {
                    // a zip entry may already be unpacked into a directory of the same name
                    int endIndex = copyPath.indexOf(".", copyPath.lastIndexOf("/"));
                    // Cuts at the first dot of the file name, so "a/b.zip" and "a/b.zip.pet" become
                    // "a/b" and "x.y/b.zip" becomes "x.y/b".
                    String pathd = copyPath.substring(0, endIndex);
                    File file1 = new File(PathUtils.getLocalPath(pathd));
                    File destFile = new File(
                            PathUtils.getCurrentWallpaperPathInDataData(pathd));
                    // The zip entry is skipped silently when no unpacked directory exists either.
                    if (file1.isDirectory()) {
                        try {
                            FileUtils.copyDir(file1, destFile);
                        } catch (IOException e) {
                            log.error("", e);
                        }
                    }
                }

            }

            log.debug("CopyCurrentWallpaperTask run end. {}", wallpaperID);
        }
    }

    @Override
    public void showLiveWallpaperPicker(final int duration) {

        ThreadHelper.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                // This preference records whether the direct-change intent worked: the default -1
                // means never tried, 1 means it started, and 0 means it failed. Once it is 0,
                // later calls go straight to the generic chooser.
                int supportChangeLiveWallpaper = DataPreferences.getInstance().getInt(Constants.PREFERENCES_KEY_SUPPORT_CHANGE_WALLPAPER, -1);
                boolean success = false;
                // The direct intent that preselects a component is only attempted on API 16 and
                // later.
                if (Build.VERSION.SDK_INT >= 16 && supportChangeLiveWallpaper != 0) {
                    try {
                        ComponentName cn = new ComponentName(
                                ApplicationStatus.getContext(),
                                "com.pelvador.game.race.GameWallpaperService");
                        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        intent.putExtra(
                                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        ApplicationStatus.getContext()
                                .startActivity(intent);
                        // Writes 1 only when that value is not already stored, which avoids a
                        // redundant preference write.
                        if (supportChangeLiveWallpaper != 1) {
                            DataPreferences.getInstance().putInt(
                                    Constants.PREFERENCES_KEY_SUPPORT_CHANGE_WALLPAPER, 1);
                        }
                        success = true;
                    } catch (Throwable e) {
                        success = false;
                        log.error("", e);
                        DataPreferences.getInstance().putInt(
                                Constants.PREFERENCES_KEY_SUPPORT_CHANGE_WALLPAPER, 0);
                    }
                }
                if (!success) {
                    // fall back to the generic live wallpaper chooser with a hint toast
                    Utility.handleToast(ApplicationStatus.getContext().getString(
                            R.string.wallpaper_name), 0, duration, ApplicationStatus
                            .getContext().getString(R.string.toast_text0));
                    intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    ApplicationStatus.getContext().startActivity(intent);
                }

                // The statistic is recorded whichever path opened the picker.
                SelrorixFunction.appendUA("step_wallpaper", "enter_livepicker", "");

            }
        });
        // Only on API levels below 16, this polls after the delay for the chooser to be running
        // and records a statistic once it is. count starts at 20 and the loop test is count-- > 0,
        // so it checks at most 20 times with 200 ms sleeps, about 4 seconds in all.
        ThreadHelper.getInstance().runOnUiPostDelayed(new Runnable() {

            @Override
            public void run() {
                int count = 20;
                if (Build.VERSION.SDK_INT < 16) {
                    while (count-- > 0) {

                        if (Utility.isAppRunningNow(ApplicationStatus.getContext(), new Intent(
                                "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"))) {
                            SelrorixFunction.appendUA("step_wallpaper", "show_livepicker", null);
                            log.debug("Live wallpaper chooser is showing now!");
                            return;
                        }

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            log.error("", e);
                        }
                    }
                }
               

            }
        }, 200);

    }

    @Override
    public void freshWallpaper(String wallpaperId,boolean update) {
      final Context context =  ApplicationStatus.getContext();
      final  boolean isUpdate = update;
        try {
            // An OutOfMemoryError here only produces a retry toast; the load message below is
            // still sent.
            WallpaperSetting.setNextWallpaper(wallpaperId);
        } catch (OutOfMemoryError e) {
            log.error("catch an OutOfMemoryError:", e);
            showToast(ApplicationStatus.getContext().getString(R.string.wallpaper_change_error_retry));
        }
        // For example, ID 42 with update true gives "flash-update-42", and with update false gives
        // "flash-42".
        String msg = null;
        if (isUpdate) {
            msg = "flash-update-" + wallpaperId;
        } else {
            msg = "flash-" + wallpaperId;
        }
        FenrovelIPCServiceImpl instance = FenrovelIPCServiceImpl.getInstance();
        if (instance == null) {
            log.error("mainProcessInvokeLiveWallpaper instance== null");

        }
        // Without the IPC service, the same message is broadcast inside the package under the
        // extra key "data".
        if (instance == null) {
            Intent intent = new Intent(
                    "com.selrorix.foreground.invoke.wallpaper.when.ipc.is.error");
            intent.setPackage(context.getPackageName());
            intent.putExtra("data", msg);
            context.sendBroadcast(intent);

            log.debug("ipc is error,use broadcast2");
        } else {
            instance.invokeClient(msg);
          
        }
       
    }

	/**
	 * Both branches set the next wallpaper. Outside lock-screen builds, it also opens the live
	 * wallpaper picker, and first presses Home unless the product flag or the lock-screen provider
	 * checked below is enabled.
	 */
	public void onChangeInterrupt(String wallpaperId) {
		
		if (Function.lock_screen_version.isEnable()) {
            WallpaperSetting.setNextWallpaper(wallpaperId);
        }else {   
        	WallpaperSetting.setNextWallpaper(wallpaperId);
            if(!Product.zte.isEnable()&&!ProviderFactory.getLockScreenProvider().isEnable())
            {ProviderFactory.getUIProvider().performActionOfClickHomeButton();}
            showLiveWallpaperPicker();
        }
		
	}
	/**
	 * A hook for subclasses; returning false means setWallpaper never presses Home before showing
	 * the toast.
	 */
	protected boolean isGotoDesktopAfterSetWallpaper() {
		return false;
	}

	@Override
	public void showLiveWallpaperPicker() {
		showLiveWallpaperPicker(TOAST_SHOW_TIME);
	}
	/**
	 * Shows a long toast with the given text through ThreadHelper.runOnUiThread, unlike the
	 * no-argument showToast, which calls Toast directly and uses a short duration.
	 */
	private void showToast(final String msg){
		 ThreadHelper.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ApplicationStatus.getContext(),msg ,Toast.LENGTH_LONG).show();
				
			}});
	     
	}
}
