/*
 * Starts the com.tencent.mm app on one of two paths, chosen by its installed version. Newer
 * versions get a LauncherUI intent whose action is userName; older ones get an ACTION_VIEW of url
 * restricted to that package. A return of true only means the start was requested without an
 * exception. A missing package makes getPackageInfo throw, and that or any other failure is logged
 * and returns false.
 */
package com.fenrovel.planting.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class WeixinUtil {
	public static final String WEIXIN_PUBLIC_URL = "http://weixin.qq.com/r/EXAMPLE_ACCOUNT";
	public static final String WEIXIN_PUBLIC_ID = "example_account";

	private static ILogger log = LoggerFactory.getLogger(WeixinUtil.class);

	public static boolean oneTouchFollowing(String userName, String url) {
		PackageManager pm = ApplicationStatus.getContext().getPackageManager();
		PackageInfo pi;
		boolean result = true;
		try {
			pi = pm.getPackageInfo("com.tencent.mm", 0);
			if (pi == null) {
				result = false;
			} else {
				// A version code of 350 or above, or a versionName of exactly 5.0, takes the
				// LauncherUI path; anything older opens url instead.
				if (pi.versionCode >= 350 || "5.0".equals(pi.versionName)) {
					Intent intent = new Intent(userName);
					intent.setClassName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ApplicationStatus.getContext().startActivity(intent);
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.tencent.mm");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationStatus.getContext().startActivity(intent);
				}
			}

		} catch (Exception e) {
			result = false;
			log.error("", e);
		}
		return result;
	}
}
