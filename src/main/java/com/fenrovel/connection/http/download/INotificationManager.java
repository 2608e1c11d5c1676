/*
 * Posts and cancels system notifications by integer id; every group the manager creates receives
 * one instance.
 */
package com.fenrovel.connection.http.download;

import android.app.Notification;

public interface INotificationManager {

	void showNotification(int id, Notification notification);

	void cancelNotification(int id);

	@Deprecated
	void updateNotification(int id, Notification notification);

}
