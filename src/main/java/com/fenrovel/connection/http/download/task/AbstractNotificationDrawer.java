/*
 * Builds and refreshes a custom download progress notification: a RemoteViews layout with the file
 * name, a progress bar, speed text and a pause/resume button. onCreateNotification builds the
 * first notification at 0% with a pause button. update then rewrites the progress, speed and
 * button while the percentage lies strictly between 0 and 100. The button sends a broadcast
 * carrying the task id, and tapping the notification body opens the download center. Subclasses
 * supply the title through getTitleName and may override the finish and exception hooks, which
 * here return defaults.
 */
package com.fenrovel.connection.http.download.task;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadUtils;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.selrorix.R;

public abstract class AbstractNotificationDrawer implements INotificationDrawer {

	private ILogger log = LoggerFactory
			.getLogger(AbstractNotificationDrawer.class);

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	AbstractNotificationDrawer() {
	}

	protected String getText(int strId) {
		return ApplicationStatus.getContext().getString(strId);
	}

	protected abstract String getTitleName(String taskId);

	public void update(String taskId, Notification notification,
			int percentage, boolean isStop, DownloadTaskGroup taskgroup) {
		log.debug("DownloadTaskManager percent:{}", percentage);
		// At 0 and at 100 nothing is changed, so the notification keeps its earlier content; a
		// value of 45 sets the bar to 45 of 100.
		if (percentage > 0 && percentage < 100) {
			notification.contentView.setProgressBar(
					R.id.notification_download_progress, 100, percentage, false);
			if (taskgroup != null) {
				// The speed is divided by 1024 and rounded up before it is formatted into the
				// string resource; for example 1500 becomes ceil(1.46) = 2.0.
				float speed = taskgroup.getLastSpeed();
				String speedStr = String
						.format(ApplicationStatus.getContext().getString(
								R.string.notification_download_speed), Math
								.ceil(speed / 1024.0f));
				notification.contentView.setTextViewText(
						R.id.notification_download_speed, speedStr);
			}

			// A stopped task gets a resume label and the resume broadcast, and a running one gets
			// pause. Both are rewritten on every call, so the button follows the current state.
			if (isStop) {
				// RemoteViews cannot hold the view itself, so setText is named and called by
				// reflection when the layout is applied.
				notification.contentView.setCharSequence(
						R.id.notification_button, "setText",
						getText(R.string.notification_download_resume));
				PendingIntent pendingIntent = getResumeIntent(taskId);
				notification.contentView.setOnClickPendingIntent(
						R.id.notification_button, pendingIntent);
			} else {
				notification.contentView.setCharSequence(
						R.id.notification_button, "setText",
						getText(R.string.notification_download_pause));
				PendingIntent pendingIntent = getPauseIntent(taskId);
				notification.contentView.setOnClickPendingIntent(
						R.id.notification_button, pendingIntent);
			}
			// The body tap intent is set again on every update, so it always opens the download
			// center.
			notification.contentIntent = DownloadUtils.jumpDownloadCenter(null);
		}
	}

	@SuppressLint("NewApi")
	public Notification onCreateNotification(String taskId) {
		// The title is used as the ticker text in both branches.
		String str = getTitleName(taskId);
		Notification notification;
		// Below API 11 there is no Notification.Builder, so the older constructor is used and
		// contentView is assigned directly.
		if (Build.VERSION.SDK_INT < 11) {
			notification = new Notification(
					android.R.drawable.stat_sys_download, str,
					System.currentTimeMillis());
			notification.contentView = new RemoteViews(ApplicationStatus
					.getContext().getPackageName(),
					R.layout.download_notification);
			notification.contentView.setProgressBar(
					R.id.notification_download_progress, 100, 0, false);
			notification.contentView.setTextViewText(
					R.id.notification_download_file_name,
					getTitleName(taskId));
			PendingIntent pendingIntent = getPauseIntent(taskId);
			notification.contentView.setCharSequence(
					R.id.notification_button, "setText",
					getText(R.string.notification_download_pause));
			notification.contentView.setOnClickPendingIntent(
					R.id.notification_button, pendingIntent);
			notification.contentIntent = DownloadUtils.jumpDownloadCenter(null);
		} else {
			Notification.Builder builder = new Notification.Builder(
					ApplicationStatus.getContext());
			// The builder needs both a ticker view and a content view; both are built from this
			// app's package layouts.
			RemoteViews tickerView = new RemoteViews(ApplicationStatus
					.getContext().getPackageName(),
					R.layout.download_notification_ticket_icon);
			RemoteViews contentView = new RemoteViews(ApplicationStatus
					.getContext().getPackageName(),
					R.layout.download_notification);
			contentView.setProgressBar(
					R.id.notification_download_progress, 100, 0, false);
			contentView.setTextViewText(
					R.id.notification_download_file_name,
					getTitleName(taskId));
			contentView.setCharSequence(R.id.notification_button,
					"setText",
					getText(R.string.notification_download_pause));
			contentView.setOnClickPendingIntent(
					R.id.notification_button, getPauseIntent(taskId));
			builder.setTicker(str, tickerView)
					.setContent(contentView)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setAutoCancel(false)
					.setWhen(System.currentTimeMillis());
			builder.setContentIntent(DownloadUtils.jumpDownloadCenter(null));
			// Builder.build() exists only from API 16, so earlier versions use getNotification().
			// The version checks are what make the NewApi lint suppression acceptable.
			if (Build.VERSION.SDK_INT < 16) {
				notification = builder.getNotification();
			} else {
				notification = builder.build();
			}
		}
		return notification;
	}

	/**
	 * By default the progress notification is cancelled once the task finishes, and no completion
	 * or exception notification is made.
	 */
	public boolean isCancelAfterFinish(String taskId) {
		return true;
	}

	public boolean isCreateCompleteNotification(String taskId) {
		return false;
	}

	public Notification onCreateCompleteNotification(String taskId) {
		return null;
	}

	public Notification onCreateExceptionNotification(String taskId,
			TaskException e, Notification notification) {
		return null;
	}

	private PendingIntent getPauseIntent(String taskId) {
		Intent intent = new Intent("action.com.selrorix.download.PAUSE_DOWNLOAD");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("download_extra_task_id", taskId);
		// FLAG_CANCEL_CURRENT drops an earlier intent with the same action and request code, so
		// the extra carries the latest task id. The request code comes from the task id, so each
		// task keeps its own intent. Pause and resume differ by action and stay separate.
		return PendingIntent.getBroadcast(
				ApplicationStatus.getContext(), String.valueOf(taskId).hashCode(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private PendingIntent getResumeIntent(String taskId) {
		Intent intent = new Intent("action.com.selrorix.download.RESUME_DOWNLOAD");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("download_extra_task_id", taskId);
		// String.valueOf turns a null taskId into "null", so hashCode does not throw, and pause
		// and resume for one task share a request code.
		return PendingIntent.getBroadcast(
				ApplicationStatus.getContext(), String.valueOf(taskId).hashCode(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
