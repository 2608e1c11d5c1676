/*
 * Contract for drawing a download's notifications, keyed by task id. An implementation supplies
 * the notification id, creates the progress notification and updates it with the percentage, the
 * paused state and the group. It also decides what happens on finish or error.
 * AbstractNotificationDrawer provides the progress layout and these defaults.
 */
package com.fenrovel.connection.http.download.task;

import android.app.Notification;

import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public abstract interface INotificationDrawer
{
    public abstract int getID(String taskId);

    public abstract Notification onCreateNotification(String taskId);

    public abstract void update(String taskId, Notification notification, int percentage, boolean isStop, DownloadTaskGroup taskgroup);

    public abstract boolean isCancelAfterFinish(String taskId);

    public abstract boolean isCreateCompleteNotification(String taskId);

    public abstract Notification onCreateCompleteNotification(String taskId);

    public abstract Notification onCreateExceptionNotification(String taskId, TaskException exception, Notification notification);
}
