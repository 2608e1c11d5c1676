/*
 * Holds one group's notification, its drawer and id, and turns group state changes into drawer
 * updates. run and pause pass the group, while start and finish pass null. pause is the only call
 * that flags the download as paused, and finish always reports 100. Without a drawer every method
 * does nothing or returns null, so groups built without one get no notification.
 */
package com.fenrovel.connection.http.download;

import android.app.Notification;

import com.fenrovel.connection.http.download.task.INotificationDrawer;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public class NotificationInfo {
	private Notification notification;
	private INotificationDrawer notificationDrawer;
	/**
	 * Set from the drawer's getID for the builder's taskID.
	 */
	private int id;

	NotificationInfo() {
	}

	Notification getNotification() {
		return notification;
	}

	void setNotification(Notification notification) {
		this.notification = notification;
	}

	void setNotificationDrawer(INotificationDrawer notificationDrawer) {
		this.notificationDrawer = notificationDrawer;
	}

	INotificationDrawer getNotificationDrawer() {
		return notificationDrawer;
	}

	int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

	void run(int progress, DownloadTaskGroup taskgroup) {
		if (notificationDrawer != null)
			notificationDrawer.update(taskgroup.getId(), notification, progress,
					false, taskgroup);
	}

	void pause(int progress, DownloadTaskGroup taskgroup) {
		if (notificationDrawer != null)
			notificationDrawer.update(taskgroup.getId(), notification, progress,
					true, taskgroup);
	}

	void finish(DownloadTaskGroup taskgroup) {
		if (notificationDrawer != null)
			notificationDrawer.update(taskgroup.getId(), notification, 100,
					false, null);
	}

	void start(int progress, DownloadTaskGroup taskgroup) {
		if (notificationDrawer != null)
			notificationDrawer.update(taskgroup.getId(), notification, progress,
					false, null);
	}

	/**
	 * Returns the drawer's error notification, built from the stored one, or null when no drawer
	 * is set.
	 */
	Notification exception(DownloadTaskGroup taskgroup, TaskException exception) {
		return notificationDrawer != null ? notificationDrawer
				.onCreateExceptionNotification(taskgroup.getId(), exception,
						notification) : null;
	}
}
