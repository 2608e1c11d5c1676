package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

/**
 * Opens a web address in the phone's browser.
 */
public class BrowserJumper {
	private static ILogger log = LoggerFactory.getLogger(BrowserJumper.class);

	/**
	 * Empty addresses do nothing. A failed start (no browser) is only logged.
	 */
	public void jump(Context context, String url) {
		try {
			if (!StringUtils.isEmpty(url)) {
				log.info("[BrowserJumper] url : " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}
}
