/*
 * Sends the user to the Play Store page for a package, or falls back to DownloadManagerJumper when
 * the Play Store app is absent. jump picks the route, launchGooglePlay opens the store only after
 * a Google account check, and isGoogleInstall detects the store package.
 */
package com.fenrovel.component.jumper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.market.GooglePlayTrigger;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.AdvertiseHandler;
import com.fenrovel.wallpaper.support.RecordUtils;
import com.selrorix.R;

import java.util.List;

public class GooglePlayJumper {
	private static ILogger log = LoggerFactory.getLogger(GooglePlayJumper.class);
	
    /**
     * With the store installed but an empty package name, nothing happens. Without the store, a
     * non-empty url opens or downloads the app. With no url, a toast is posted to the main looper,
     * so this may run off the UI thread.
     */
    public static void jump(final Context context, String packageName, String url){
    	try {
    		if (isGoogleInstall(context)) {
    			if (!StringUtils.isEmpty(packageName)) {
    				launchGooglePlay(context, packageName);
    			}
    		} else {
    			 if (!StringUtils.isEmpty(url)) {
    				 DownloadManagerJumper.jump(context, packageName, url);
    			 } else {
    				 Handler handler = new Handler(Looper.getMainLooper());
    					handler.post(new Runnable() {
    						public void run() {
    							Toast.makeText(context, R.string.google_play_not_install, Toast.LENGTH_SHORT).show();
    						}
    					});
    			 }
    				
    		}
		} catch (Exception e) {
			log.error("", e);
		}
    }
    
    /**
     * Opens the store activity explicitly; a missing account gives only a toast. A successful
     * launch records the time and logs an event. Any failure reports the store's version name and
     * code as an error event.
     */
    static void launchGooglePlay(final Context context, String apkkey) {
    	GooglePlayTrigger.initialize(context);
    	GooglePlayTrigger trigger = AdvertiseHandler.getHandler().getGooglePlayTrigger();
    	
		try {
			if(!trigger.checkGoogleAccount()) {	
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
				public void run() {
						Toast.makeText(context, R.string.google_play_not_login, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(
						"market://details?id=" + apkkey ) );	
				marketLaunch.setComponent(new ComponentName("com.android.vending", 
						"com.google.android.finsky.activities.MainActivity"));
				marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(marketLaunch);
				
				RecordUtils.writeTime(context);
				SelrorixFunction.appendUA("step_ad_googleplay", "open_google_play", null);
			}
		} catch (Throwable e) {
			try {
				String ua = new StringBuilder().append(trigger.getGooglePlayVersionName())
						.append(",")
						.append(trigger.getGooglePlayVersion()).toString();
				SelrorixFunction.appendUA("open_google_play_error", ua, null);
			} catch (Throwable e1) {
				log.error("", e1);
			}
			log.error("", e);
		}
    }

    /**
     * Scans every installed package for the Play Store package name.
     */
    static boolean isGoogleInstall(Context mContext){
		List<PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);
		for(PackageInfo info : list){
			if(info.packageName.equals("com.android.vending")){
				return true;
			}
		}
		return false;
	}
}
