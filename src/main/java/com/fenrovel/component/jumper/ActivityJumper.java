package com.fenrovel.component.jumper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

/**
 * Opens one named activity of an installed app.
 */
public class ActivityJumper {
	private static ILogger log = LoggerFactory.getLogger(ActivityJumper.class);

	/**
	 * A failed start (the activity is missing or not exported) is only logged.
	 */
	public static void jump(Context context, String pkgName, String className) {
		try {
			log.info("[ActivityJumper] " + pkgName + "/" + className);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(pkgName, className));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			log.error("", e);
		}
	}
}
