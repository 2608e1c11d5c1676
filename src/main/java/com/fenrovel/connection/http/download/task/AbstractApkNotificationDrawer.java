/*
 * Notification drawer for APK downloads: instead of a completion notification, it opens the system
 * package installer when a task finishes. Subclasses give the file path through getApkPath;
 * isCancelAfterFinish calls openInstall and then asks for the progress notification to be
 * cancelled.
 */
package com.fenrovel.connection.http.download.task;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.common.phone.util.ApplicationStatus;

import java.io.File;

public abstract class AbstractApkNotificationDrawer extends
		AbstractNotificationDrawer {

	@Override
	public Notification onCreateCompleteNotification(String taskId) {
		return null;
	}

	/**
	 * Ids come from a shared counter starting at 30000, so each call gives a new id.
	 */
	public int nextNotificationId() {
		return NotificationIdManager.nextNotificationId();
	}

	@Override
	public boolean isCancelAfterFinish(String taskId) {
		openInstall(taskId);
		return true;
	}

	protected abstract String getApkPath(String taskId);

	public void openInstall(String taskId) {
		final String apkPath = getApkPath(taskId);
		// Only a non-null path ending in ".apk" (case-sensitive) starts the installer; anything
		// else does nothing. FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
		// context that is not an activity.
		if (apkPath != null && apkPath.endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ApplicationStatus.getContext().startActivity(intent);
		}
	}
}
