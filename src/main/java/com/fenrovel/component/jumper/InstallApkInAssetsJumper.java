/*
 * Installs an APK bundled in the app's assets. It resolves a local file path for the given name
 * and copies the asset there only when no file exists yet. It then asks the system to open that
 * file as a package archive. A failed copy logs an error and skips the install request, and any
 * other exception is caught and logged.
 */
package com.fenrovel.component.jumper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InstallApkInAssetsJumper {
	/**
	 * MIME type given to the view intent so the system routes the file to a package installer.
	 */
	private static final String ACTION_TYPE = "application/vnd.android.package-archive";
	private static ILogger log = LoggerFactory.getLogger(InstallApkInAssetsJumper.class);
	
	public void jump(Context context, String apkFileName) {
		try {
			if (!StringUtils.isEmpty(apkFileName)) {
				String path = PathUtils.getLocalPath(apkFileName);
				File file = new File(path);
				boolean copyResult = true;
				// An existing file is reused as is; only a missing one triggers the asset copy.
				if ((!file.exists())) {
					try {
						log.info("[InstallApkInAssetsScheme] "+path+" not exists, need to copy from Assets");
						InputStream is = ApplicationStatus.getInstance().readStream(apkFileName);
						try {
							FileUtils.copyFileTo(is, path);
						} finally {
							is.close();
						}
						log.info("[InstallApkInAssetsScheme] copy sucessfully");
					} catch (IOException e) {
						log.error("[InstallApkInAssetsScheme] copy failed", e);
						copyResult = false;
					}
				}
				if (copyResult) {
					File apkFile  = new File(path);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apkFile), ACTION_TYPE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					log.error("[InstallApkInAssetsScheme] apk not found");
				}	
			} 
		} catch (Exception e) {
			log.error("", e);
		}
	}
}
