/*
 * Turns package-install events into statistics records through a single eager instance.
 * isAdInstallFinish consumes a stored ad-install entry for the package and appends a usage stat.
 * isGameCenterFinish appends a stat when one fixed package name is installed.
 */
package com.selrorix.receiver;

import android.content.Context;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.AdvertiseInstallStartPreferences;
import com.fenrovel.component.stat.old.SelrorixFunction;

class InstallManager {
	private static ILogger log = LoggerFactory.getLogger(InstallManager.class);
	private static InstallManager instance = new InstallManager();

	private InstallManager() {

	}

	static InstallManager getInstance() {
		return instance;
	}

	boolean isAdInstallFinish(Context context, String pkg) {
		boolean out = true;
		// The default "0" marks a missing entry. Returns true only when a real value existed; that
		// value is removed, so it is reported once.
		String uaParam = AdvertiseInstallStartPreferences.getInstance().getString(pkg, "0");

		if (!"0".equals(uaParam)) {
			AdvertiseInstallStartPreferences.getInstance().remove(pkg);
			SelrorixFunction.appendUA("wallpaper_ad_install_finish", "1", uaParam);
			log.info("[application] [{}] [{}]", pkg, uaParam);
		} else {
			out = false;
		}

		return out;
	}

	void isGameCenterFinish(Context context, String pkg) {

		if ("com.selrorix.gamecenter".equals(pkg)) {
			log.info("[application] [{}] [{}]", pkg, "0");
			SelrorixFunction.appendUA("install_game_success", "1", "0");
		}
	}
}
