/*
 * Opens this app's own classified-wallpaper screen for a category ID by sending an ACTION_MAIN
 * intent with a custom category and the ID as an extra. An empty ID does nothing, and start
 * failures are logged.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

public class SelrorixCategoryJumper {
    private static ILogger log = LoggerFactory.getLogger(SelrorixCategoryJumper.class);

    public static void jump(Context context, String categoryID) {
    	if (!StringUtils.isEmpty(categoryID)) {
    		try {
    			Intent intent = new Intent(Intent.ACTION_MAIN);
        		intent.addCategory("com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER");
        		intent.putExtra("show_classify_tag_id", categoryID);
        		// Limits intent resolution to this app's package.
        		intent.setPackage(context.getPackageName());
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(intent);
    		} catch (Exception e) {
    			log.error("", e);
    		}	
    	}
    }
}
