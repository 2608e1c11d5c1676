/*
 * Starts other apps, either by package name through the package manager's launch intent or by URL
 * through a generic view intent. openOrJumpGP falls back to GooglePlayJumper when no launch intent
 * exists. Exceptions are logged rather than thrown, except in openOrJumpGP, whose calls sit
 * outside a try block.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class OpenAppJumper {
    private static ILogger log = LoggerFactory.getLogger(OpenAppJumper.class);

    public static void jump(Context context, String pkgName) {
        try {
            Intent intent = getInstalledIntent(context, pkgName);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * Returns null when the package manager has no launch intent for the package or the lookup
     * throws; callers treat null as not launchable.
     */
    private static Intent getInstalledIntent(Context context, String pkgName) {
        Intent intent = null;
        try {
            log.info("[OpenAppJumper] running. pkName : " + pkgName);
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(pkgName);
            log.info("[OpenAppJumper] intent" + intent);
        } catch (Exception e) {
            log.error("", e);
        }
        return intent;
    }

    public static void openOrJumpGP(Context context,String pkgName){
    	Intent intent = getInstalledIntent(context,pkgName);
		 if (intent != null) {
			 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 	context.startActivity(intent);
		 }else{
			 // With no launch intent, the package name goes to GooglePlayJumper with a null third
			 // argument.
			 GooglePlayJumper.jump(context, pkgName, null);
		 }
    }

    public static void jumpByUrl(Context context,String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            if(null != context){
                context.startActivity(intent);
            }
        } catch (Exception e) {
            log.error("", e);
        }

    }
}
