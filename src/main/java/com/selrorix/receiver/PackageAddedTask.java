/*
 * Executor task built by PetMainReceiver for package added and removed broadcasts. It passes the
 * package name to both InstallManager checks, then looks up the AdvertiseHandler.
 */
package com.selrorix.receiver;

import android.content.Context;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.wallpaper.AdvertiseHandler;
import com.selrorix.service.AbstractSelrorixTask;

class PackageAddedTask extends AbstractSelrorixTask {

	private static ILogger log = LoggerFactory.getLogger(PackageAddedTask.class);
	private String pkgName;

	PackageAddedTask(String pkgName) {
		this.pkgName = pkgName;
	}

	@Override
	public void run(Context context) {
		log.info("PackageAddedTask running");
		InstallManager.getInstance().isAdInstallFinish(context, pkgName);
		InstallManager.getInstance().isGameCenterFinish(context, pkgName);

		// The handler is fetched only so that its absence can be logged; it is not otherwise used
		// here.
		AdvertiseHandler handler = AdvertiseHandler.getHandler();
		if (handler == null) {
			log.error("AdvertiseHandler is null, package name is " + pkgName);
		}
	}
}
