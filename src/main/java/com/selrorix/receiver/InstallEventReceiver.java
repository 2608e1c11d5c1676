/*
 * Handles package install, replace and remove broadcasts away from the receiver call. The receiver
 * copies the intent's data string, action and component into an InstallEventReceiverTask and hands
 * it to the shared executor. For an added package, the task settles pending ad-download
 * statistics, may post a notification that opens a favorites download, may launch a freshly
 * installed wallpaper package and, under a product flag, starts a service in matching packages. A
 * replaced package only goes through the wallpaper-launch step. Any other action ends the process
 * through SuicideManager. The added and replaced paths instead rely on the delayed kill that
 * startWallpaperActivity schedules for matching wallpaper packages.
 */
package com.selrorix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.RemoteViews;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.perference.ADDownloadPreferences;
import com.fenrovel.component.perference.JumpGooglePreferences;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.wallpaper.support.RecordUtils;
import com.selrorix.R;
import com.selrorix.service.AbstractSelrorixTask;
import com.selrorix.service.SelrorixExecutorService;

import java.util.List;

public class InstallEventReceiver extends SelrorixBroadcastReceiver {
	private static ILogger log = LoggerFactory.getLogger(InstallEventReceiver.class);

	@Override
	public void doReceive(Context context, Intent intent) {
		log.info("[InstallEventReceiver]" + "Action: " + intent.getAction() + " " + intent.getDataString());
		String dataString = intent.getDataString();
		String action = intent.getAction();
		// Only these three strings reach the task; the intent itself is not kept after doReceive
		// returns.
		String component = intent.getComponent().toString();

		SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(),
				new InstallEventReceiverTask(dataString, action, component));
	}

	static class InstallEventReceiverTask extends AbstractSelrorixTask {
		private String dataString;
		private String action;
		private String component;
		/**
		 * One hour in milliseconds (3,600,000), used both for the one-hour launch window and,
		 * doubled, for the two-hour notification window.
		 */
		private static final long ONE_HOUR = 60 * 60 * 1000;

		InstallEventReceiverTask(String dataString, String action, String component) {
			this.dataString = dataString;
			this.action = action;
			this.component = component;
		}

		@Override
		public void run(Context context) {
			// Cleared on the added and replaced paths, so only removed packages and unmatched
			// actions end the process immediately.
			boolean needCheckKillProcess = true;

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				log.info("name: " + dataString);
				wallpaperAdInstall(context, dataString);
				startWallpaperActivity(context, dataString);
				// Runs only when this product flag is enabled; the handler also checks the
				// package-name prefix itself.
				if (Product.huawei.isEnable()) {
					handleHuaweiXiaobaoInstallEvent(context);
				}

				needCheckKillProcess = false;

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				log.info("name: " + dataString);

			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				log.info("[InstallEventReceiver] " + "name: " + dataString + ",componentname:" + component);
				startWallpaperActivity(context, dataString);
				needCheckKillProcess = false;
			}

			// Reached for ACTION_PACKAGE_REMOVED and for any action not matched above.
			if (needCheckKillProcess) {
				SuicideManager.instance().killGracefully();
			}
		}

		/**
		* 广告apk安装完成后发出通知，点击后跳转到我的收藏页面下载依赖的壁纸
		*/
		private void notificationGetWallpaper(Context context, String getWallpaperId, String wallpaperAdId) {
			// The wallpaper id is used as both the PendingIntent request code and the notification
			// id. For example, "1234" gives 1234, while a non-numeric id gives 0, so such
			// notifications replace each other, and FLAG_UPDATE_CURRENT refreshes that
			// PendingIntent's extras.
			int icon = R.drawable.shortcut_lib;
			String ticker = context.getResources().getString(R.string.ad_get_wallpaper_string);
			RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
					R.layout.ad_get_wallpaper_remoteview);

			Intent targetIntent = new Intent();
			// The activity is addressed by class name, and the extras below select the favorites
			// page in download mode for the given wallpaper and ad ids.
			targetIntent.setClassName(context, "com.selrorix.FenrovelActivity");
			targetIntent.putExtra("uikey", "android_my_favorite");
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			targetIntent.putExtra("type", "download");
			targetIntent.putExtra("wallpaper_id", getWallpaperId);
			targetIntent.putExtra("wallpaper_ad_id", wallpaperAdId);
			targetIntent.putExtra("tag", "advertise");
			targetIntent.putExtra("jump_from_dependapk_wallpaper", true);

			PendingIntent contentPintent = PendingIntent.getActivity(context,
					StringUtils.parseInt(getWallpaperId, 0), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			final Notification notification = new Notification();
			notification.tickerText = ticker;
			notification.icon = icon;
			// FLAG_AUTO_CANCEL removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.contentIntent = contentPintent;
			notification.contentView = mRemoteViews;

			@SuppressWarnings("static-access")
			NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
			nm.notify(StringUtils.parseInt(getWallpaperId, 0), notification);
		}

		/**
		* 广告图片壁纸下载完成下载广告壁纸统计
		* 针对广告图片壁纸，这有可能是个广告apk，我们会额外统计该apk的下载安装信息
		*/
		private void wallpaperAdInstall(Context context, String dataString) {
			// The preference is keyed by the full data string (for example "package:<name>"). The
			// entry is removed before use, so a repeated install event for the same package
			// records nothing further.
			String ad_download_params = ADDownloadPreferences.getInstance().getString(dataString, null);
			log.info("ad_download_params:{}", ad_download_params);
			if (ad_download_params != null) {
				ADDownloadPreferences.getInstance().remove(dataString);
				log.info("devuser-------------install-dependwallpaper:{}", ad_download_params);
				// The pipe is escaped because split takes a regex. A value like "55|1000000|9"
				// gives wallpaper id "55", start time "1000000" and ad id "9". The value must
				// carry at least three fields.
				String[] remoteDownloadInfo = ad_download_params.split("\\|");
				String dependWallpaperId = remoteDownloadInfo[0];
				log.info("devuser-------------install-dependwallpaperid:{}", dependWallpaperId);
				String startDownloadTime = remoteDownloadInfo[1];
				String wallpaperAdId = remoteDownloadInfo[2];
				log.info("devuser-------------install-wallpaperAdId:{}", wallpaperAdId);
				// An unparsable start time becomes 0, which makes the elapsed time huge and routes
				// the event to the "too later" log.
				long startDownload = StringUtils.parseLong(startDownloadTime, 0L);
				long installTime = System.currentTimeMillis();
				SelrorixFunction.appendUA("step_ad_wallpaper", "install_success", null);
				SelrorixFunction.appendUA("ad_apk_installed", "1", wallpaperAdId);
				// The window is 7,200,000 ms. For example, a start of 1,000,000 and an install at
				// 5,000,000 give 4,000,000, which is less than 7,200,000, so the notification is
				// posted.
				if (installTime - startDownload < (ONE_HOUR * 2)) {
					notificationGetWallpaper(context, dependWallpaperId, wallpaperAdId);
				} else {
					log.info("ad:{} download complete too later", dataString);
				}
			} else {
				log.info("ad_package_name_install:{}", dataString);
			}
		}

		/**
		 * Does anything only within one hour of the time stored by RecordUtils. In that window it
		 * consumes any JumpGooglePreferences entry for this package as a stat. For data strings
		 * with the wallpaper-package prefix, it then tries to start the new package and schedules
		 * the process kill.
		 */
		private void startWallpaperActivity(Context context, String dataString) {
			log.info("[startWallpaperActivity] " + "[context]: " + context);
			long time = RecordUtils.getTime(context);
			long curTime = System.currentTimeMillis();

			if (curTime - time <= ONE_HOUR) {
				String param = JumpGooglePreferences.getInstance().getString(dataString, null);
				if (null != param) {
					JumpGooglePreferences.getInstance().remove(dataString);
					SelrorixFunction.appendUA("step_wallpaper", "installed_paper_apk", null);
					SelrorixFunction.appendUA("installed_paper_apk", "1", param);

				} else {
					log.info("target_package_name_install:{}", dataString);
				}

				if (dataString != null && dataString.startsWith("package:com.selrorix.wallpaper")) {
					// Strips the "package:" scheme, so "package:com.example" becomes
					// "com.example".
					String target_package_name = dataString.substring("package:".length());
					Intent targetIntent = new Intent();
					// A service in the target package with this category is preferred. Only if
					// none exists is a "SelroRixActivity" component checked and the launcher intent
					// started.
					targetIntent.addCategory("android.intent.category.PRAGMATIC_SERVICE");
					targetIntent.setPackage(target_package_name);
					// The implicit intent is limited to the target package and the category added
					// above, so only that package's matching services are found.
					List<ResolveInfo> services = context.getPackageManager().queryIntentServices(targetIntent,
							PackageManager.GET_INTENT_FILTERS);
					if (services.size() > 0) {
						targetIntent.putExtra("package_name", context.getPackageName());
						targetIntent.putExtra("target_package_name", target_package_name);
						log.info("target_package_name:{}", target_package_name);
						context.startService(targetIntent);
					} else {
						Intent versionIntent = new Intent();
						// This explicit component is only checked for existence; the intent
						// actually started is the package's launcher intent.
						versionIntent.setComponent(new ComponentName(target_package_name,
								target_package_name + ".SelroRixActivity"));
						List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
								versionIntent, PackageManager.GET_ACTIVITIES);
						if (activities.size() > 0) {
							Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
									target_package_name);
							if (mIntent == null) {
								// Returning here also skips the delayed process kill scheduled
								// below.
								return;
							}
							try {
								context.startActivity(mIntent);
							} catch (Exception e) {
								log.error("little package can't automatically open:[{}]", dataString);
							}
						}
					}
					// Ends the process 3 seconds after the launch attempt, on both the service
					// path and the activity path, including when neither component was found.
					ThreadHelper.getInstance().post(new Runnable() {
						@Override
						public void run() {
							SuicideManager.instance().killGracefully();
						}
					}, 3000);
				}
			}
		}

		/**
		 * Reads the task's own dataString field. For packages with this prefix, it starts a
		 * service in that package by category and passes this app's package name as
		 * core_package_name.
		 */
		private void handleHuaweiXiaobaoInstallEvent(Context context) {
			if (dataString != null && dataString.startsWith("package:com.selrorix.huawei.wallpaper.res.number")) {
				Intent targetIntent = new Intent();
				targetIntent.setPackage(dataString.substring("package:".length()));
				targetIntent.addCategory("com.selrorix.huawei.intent.category.SELRORIX_SET_WALLPAPER");
				targetIntent.putExtra("core_package_name", context.getPackageName());
				context.startService(targetIntent);
			}
		}
	}
}
