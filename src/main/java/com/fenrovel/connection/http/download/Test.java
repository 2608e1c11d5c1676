/*
 * Builds and starts one sample APK download through the manager's builder, setting a task ID, a
 * local save path, a source URL, the apk type and a notification drawer before asking the manager
 * for a task group and starting it. The drawer supplies the notification views: a progress
 * notification at the start, progress bar and speed updates while running, a completion
 * notification with an install label, and one fixed notification id for all tasks.
 */
package com.fenrovel.connection.http.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.widget.RemoteViews;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.connection.http.download.task.INotificationDrawer;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.selrorix.R;

public class Test {
    @SuppressLint("NewApi")
    public static void test() {
        // Every field is set on the builder before buildDownloadTask reads it.
        DownloadTaskManager.Builder builder = new DownloadTaskManager.Builder();
        String taskID = "86618598";// 任务ID
        builder.setTaskID(taskID);
        String path = PathUtils.getLocalPath("com.im82.famoushero.wdj.apk");// 保存路径
        builder.setPath(path);
        String url = "http://apk.wdjcdn.com/4/fb/dfee88e37506e4aeb20704af182affb4.apk";// app下载地址
        builder.setUrl(url);
        DownloadTaskGroup.Type type = DownloadTaskGroup.Type.apk;
        builder.setType(type);
        INotificationDrawer notificationDrawer = new INotificationDrawer() {

            @Override
            public boolean isCancelAfterFinish(String taskID) {
                // Answers true for any task ID.
                return true;
            }

            @Override
            public void update(String taskID, Notification notification, int percent, boolean pause,
                    DownloadTaskGroup taskgroup) {
                // Only values strictly between 0 and 100 touch the views; 0 and 100 leave them as
                // they were.
                if (percent > 0 && percent < 100) {
                    notification.contentView.setProgressBar(R.id.notification_download_progress,
                            100, percent, false);
                    if (taskgroup != null) {
                        // The speed is divided by 1024 and rounded up before formatting, so 2560
                        // becomes 2.5 and is passed as 3.0; it goes in as a Double, so the format
                        // resource must take a floating-point value.
                        float speed = taskgroup.getLastSpeed();
                        String bytes = ApplicationStatus.getContext().getString(
                                R.string.notification_download_speed);
                        String str = String.format(bytes,
                                Double.valueOf(Math.ceil((speed / 1024))));
                        notification.contentView.setTextViewText(R.id.notification_download_speed,
                                str);
                    }
                }
            }

            @Override
            public boolean isCreateCompleteNotification(String taskID) {
                return true;
            }

            @Override
            public Notification onCreateNotification(String taskID) {
                // Built from the app's layouts with the progress bar at 0 of 100 and the file name
                // set; FLAG_AUTO_CANCEL lets a tap dismiss it.
                final Notification notification = new Notification();
                notification.tickerText = "com.im82.famoushero.wdj.apk";
                RemoteViews tickerView = new RemoteViews(ApplicationStatus.getContext()
                        .getPackageName(),
                        R.layout.download_notification_ticket_icon);
                notification.tickerView = tickerView;
                RemoteViews remoteView = new RemoteViews(ApplicationStatus.getContext()
                        .getPackageName(), R.layout.download_notification);
                notification.contentView = remoteView;
                notification.icon = android.R.drawable.stat_sys_download;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.when = System.currentTimeMillis();
                notification.contentView.setProgressBar(R.id.notification_download_progress, 100, 0,
                        false);
                notification.contentView.setTextViewText(R.id.notification_download_file_name,
                        "com.im82.famoushero.wdj.apk");
                return notification;
            }

            @Override
            public Notification onCreateExceptionNotification(String taskID,
                    TaskException exception, Notification oldNotification) {
                TaskError error = exception.getError();
                // Every error falls to the default branch, so no exception notification is made
                // for any error.
                switch (error) {
                    default:
                        break;
                }
                return null;
            }

            @Override
            public Notification onCreateCompleteNotification(String taskID) {
                // Uses the same layout as the running notification, but with progress at 100, the
                // button text set to the install string and the done icon.
                final Notification notification = new Notification();
                notification.tickerText = "com.im82.famoushero.wdj.apk 下载完成";
                RemoteViews tickerView = new RemoteViews(ApplicationStatus.getContext()
                        .getPackageName(),
                        R.layout.download_notification_ticket_icon);
                notification.tickerView = tickerView;
                RemoteViews remoteView = new RemoteViews(ApplicationStatus.getContext()
                        .getPackageName(), R.layout.download_notification);
                notification.contentView = remoteView;
                remoteView.setProgressBar(R.id.notification_download_progress, 100, 100, false);
                remoteView.setTextViewText(R.id.notification_button, ApplicationStatus.getContext()
                        .getString(R.string.notification_download_install));
                remoteView.setTextViewText(R.id.notification_download_file_name,
                        "com.im82.famoushero.wdj.apk");
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.when = System.currentTimeMillis();
                return notification;
            }

            @Override
            public int getID(String taskID) {
                // The same id comes back for every task ID, so notifications of different tasks
                // share one slot.
                return 1234567;
            }

        };
        builder.setNotificationDrawer(notificationDrawer);
        DownloadTaskGroup group = DownloadTaskManager.getManager().buildDownloadTask(builder);
        // The group is built from the filled builder first, and only then started.
        group.start();
    }
}
