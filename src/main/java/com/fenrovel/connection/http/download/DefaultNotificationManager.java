/*
 * Passes download notifications to the system notification service, which is looked up once when
 * the object is created. Every method does nothing when that service could not be obtained.
 */
package com.fenrovel.connection.http.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class DefaultNotificationManager implements INotificationManager {
    /** The log. */
    private ILogger log = LoggerFactory.getLogger(DefaultNotificationManager.class);

    DefaultNotificationManager() {
    }

    /** The nm. */
    private NotificationManager nm = (NotificationManager) ApplicationStatus.getContext().getSystemService(
            Context.NOTIFICATION_SERVICE);

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INotificationManager#showNotification(int, android.app.Notification)
     */
    @Override
    public void showNotification(int id, Notification notification) {
        if (nm != null) {
            try {
                nm.notify(id, notification);
            } catch (IllegalArgumentException e) {
                // If notify rejects the arguments, the notification is not shown and the exception
                // is only logged at info level.
                log.info("", e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INotificationManager#cancelNotification(int)
     */
    @Override
    public void cancelNotification(int id) {
        if (nm != null) {
            nm.cancel(id);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.INotificationManager#updateNotification(int, android.app.Notification)
     */
    @Override
    public void updateNotification(int id, Notification notification) {
        if (nm != null) {
            // Unlike showNotification, an IllegalArgumentException thrown by notify here is not
            // caught and reaches the caller.
            nm.notify(id, notification);
        }
    }
}
