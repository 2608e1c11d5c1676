/*
 * Routes storage, package and download-complete broadcasts to executor tasks. Each branch that
 * hands work to SelrorixExecutorService stores the returned ComponentName in name. The finally
 * block always releases the executor and ends the process gracefully when no task was handed over.
 * Package added and removed events go through handleAdEvent. Under a product flag, removal of the
 * package holding the current wallpaper also clears the system wallpaper, with a broadcast
 * fallback when clearing fails.
 */
package com.selrorix.receiver;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.service.SelrorixExecutorService;
import com.selrorix.service.task.SDcardHandleTask;

import java.io.IOException;
import java.util.List;

public class PetMainReceiver extends SelrorixBroadcastReceiver {

	private static ILogger log = LoggerFactory.getLogger(PetMainReceiver.class);

	@Override
	public void doReceive(Context context, Intent intent) {
		// Stays null unless a task is handed over; a null value at the end triggers the process
		// kill.
		ComponentName name = null;

		try {
			String action = intent.getAction();
			log.info("petmainreceiver action=" + action + ", packeage=" + context.getPackageName());
			SelrorixExecutorService selrorixExecutorService = SelrorixExecutorService.getInstance();

			if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				// The SD card task runs only while a wallpaper of this app is shown. The mounted
				// flag is set only for MEDIA_MOUNTED, not for a finished media scan.
				if (Utility.isSelroRixWallpaperShownNow(context)) {
					SDcardHandleTask sDcardHandleTask = new SDcardHandleTask();
					if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
						sDcardHandleTask.setMounted(true);
					}
					name = selrorixExecutorService.execute(context, sDcardHandleTask);
				}

			} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
				// No task is started here, so the finally block ends the process.
				log.info("ACTION_MEDIA_UNMOUNTED");

			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				name = handleAdEvent(context, intent, action, name);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				name = handleAdEvent(context, intent, action, name);
				if (Product.telecom.isEnable()) {
					String dataString = intent.getDataString();
					LoggerFactory.getLogger(getClass()).info("dataString:{}", dataString);
					String currentWallpaperID = WallpaperSetting.getWallpaper();
					// Matches, ignoring case, the resource-package prefix plus the current
					// wallpaper id; for example, id "7" matches that prefix followed by "7".
					if (dataString.equalsIgnoreCase("package:com.selrorix.telcom.wallpaper.res.number" + currentWallpaperID)) {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
						try {
							wallpaperManager.clear();
						} catch (IOException e) {
							// Fallback when clearing fails: it takes the first local wallpaper
							// whose id parses to a negative number and broadcasts "flash-<id>" to
							// this package. Non-numeric ids parse to 0 and are skipped, and break
							// limits it to one broadcast.
							WallpaperDatabase wpDB = ProviderFactory.getDBProvider().getWallpaperDatabase();
							List<WallpaperLocalData> myPaperData = wpDB.getMyPaperData();
							for (WallpaperLocalData localData : myPaperData) {
								int parseId = StringUtils.parseInt(localData.getId(), 0);
								if (parseId < 0) {
									String id = localData.getId();
									Intent intent2 = new Intent(
											"com.selrorix.foreground.invoke.wallpaper.when.ipc.is.error")
											.setPackage(context.getPackageName());
									intent2.putExtra(
											"data",
											"flash" + "-"
													+ id);
									context.sendBroadcast(intent2);
									break;
								}
							}
						}
					}
				}
			} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				DownloadManagerJumper.DownloadCompleteTask downloadCompleteTask = new DownloadManagerJumper.DownloadCompleteTask();
				// A missing download id extra gives 0.
				long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				downloadCompleteTask.setDownloadId(reference);
				name = selrorixExecutorService.execute(context, downloadCompleteTask);
			}

		} finally {
			// Runs even when a branch throws, so the executor is always released and the kill
			// decision always made.
			SelrorixExecutorService.release();
			if (name == null) {
				SuicideManager.instance().killGracefully();
			}
		}
	}

	/**
	 * The incoming name is overwritten by the executor's result. The scheme-specific part of
	 * "package:com.example" is "com.example", and that package name is what the task receives.
	 */
	public ComponentName handleAdEvent(Context context, Intent intent, String action, ComponentName name) {
		SelrorixExecutorService selrorixExecutorService;
		selrorixExecutorService = SelrorixExecutorService.getInstance();
		String pkgName = intent.getData().getSchemeSpecificPart();
		PackageAddedTask task = new PackageAddedTask(pkgName);
		name = selrorixExecutorService.execute(context, task);
		return name;
	}
}
