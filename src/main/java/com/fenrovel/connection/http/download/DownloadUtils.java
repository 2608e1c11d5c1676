/*
 * Builds a PendingIntent that opens this app's download center and caches it. The intent category
 * is picked from the download group type.
 */
package com.fenrovel.connection.http.download;

import android.app.PendingIntent;
import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class DownloadUtils {

	private static DownloadTaskGroup.Type type;
	private static PendingIntent jumpDownloadCenter = null;
	private static ILogger log = LoggerFactory
			.getLogger(DownloadUtils.class);

	/**
	 * Apk and wallpaper types get their own categories. A null type and any other type get the
	 * default category. The cache holds a single entry, so alternating between types rebuilds the
	 * intent each time.
	 */
	public static PendingIntent jumpDownloadCenter(DownloadTaskGroup.Type type) {
		log.debug("[jumpDownloadCenter(.)] [type:{}]", type);
		// rebuild the intent only when nothing is cached yet or the type changed
		if (DownloadUtils.jumpDownloadCenter == null || DownloadUtils.type != type) {
			Intent intent = new Intent(
					"action.com.fenrovel.ui.activity.downloadcenteractivity.OPEN");
			intent.setPackage(ApplicationStatus.getContext().getPackageName());
			if(type == null){
				intent.addCategory(Intent.CATEGORY_DEFAULT);
			}else{
				if (type == DownloadTaskGroup.Type.apk) {
					intent.addCategory("com.selrorix.intent.category.APP");
				} else if (type == DownloadTaskGroup.Type.wallpaper) {
					intent.addCategory("com.selrorix.intent.category.WALLPAPER");
				}else{
					intent.addCategory(Intent.CATEGORY_DEFAULT);
				}	
			}
			// Required because the activity is started from the application context rather than an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DownloadUtils.type = type;
			// FLAG_IMMUTABLE prevents whoever fires the PendingIntent from filling in the intent.
			jumpDownloadCenter = PendingIntent.getActivity(
					ApplicationStatus.getContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		return jumpDownloadCenter;
	}	
}
