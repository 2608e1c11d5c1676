/*
 * Keeps one status bar notification, under a fixed id, that sums up how many downloads are
 * running. show rebuilds it from the current count and a ticker title, reusing the last non-null
 * title when given null, and posts it through the injected manager, while cancel removes it. The
 * count sits in an atomic integer changed by increase, decrease and setDownloadCount, and each of
 * them reports the old and new values to every registered listener.
 */
package com.fenrovel.connection.http.download;

import android.app.Notification;
import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SimpleNotification {

    private Context context;
    private List<OnChangeDownloadCountListener> onChangeDownloadCountListeners;
    /**
     * Each instance posts and cancels under this same id, so a later show replaces the earlier
     * notification.
     */
    private final static int NOTIFICATION_ID = 34562;
    private INotificationManager notificationManager;
    private ILogger log = LoggerFactory.getLogger(SimpleNotification.class);
    private Notification notification;
    private int notificationId;
    private AtomicInteger downloadingCount = new AtomicInteger(0);
    private String lastTicketText;

    SimpleNotification(INotificationManager notificationManager) {
        // Fails at once on a null manager because show and cancel call it without checks; the
        // context is taken from application status here.
        if (notificationManager == null) {
            throw new IllegalArgumentException("notificationManager can't be null!");
        }
        this.notificationId = NOTIFICATION_ID;
        this.notificationManager = notificationManager;
        this.context = ApplicationStatus.getContext();
        this.onChangeDownloadCountListeners = new ArrayList<SimpleNotification.OnChangeDownloadCountListener>();
    }

    /**
     * The count in the content title is read while building, so change the count before calling
     * show for it to appear.
     */
    public void show(String title, DownloadTaskGroup.Type type) {
        log.debug("[show(.)] [title:{}]", title);

        if (title == null) {
            buildNotification(lastTicketText, type);
        } else {
            buildNotification(title, type);
        }

        if (this.notification.contentView != null) {
            notificationManager.showNotification(notificationId, this.notification);
        }
        // Stored only after building, so a later show(null) reuses this title; before any title is
        // stored the description uses an empty string.
        if (title != null) {
            this.lastTicketText = title;
        }
    }

    public void cancel() {
        notificationManager.cancelNotification(this.notificationId);
    }

    private void buildNotification(String title, DownloadTaskGroup.Type type) {
        // A null title is formatted as an empty string rather than the text null.
        String desc = String.format(context.getString(R.string.some_start_download),
                title == null ? "" : title);
        this.notification = new Notification(android.R.drawable.stat_sys_download,
                desc,
                System.currentTimeMillis());
        // Tapping the notification opens the download center for the given type.
        notification.contentIntent = DownloadUtils.jumpDownloadCenter(type);
        String contentTitle = String.format(context.getString(R.string.n_downloading),
                Integer.valueOf(downloadingCount.get()));
        String contentText = context.getString(R.string.click_open_download_center);
        // setLatestEventInfo left the platform in API 23: a builder makes the same standard view.
        this.notification.contentView = new Notification.Builder(context).setContentTitle(contentTitle)
                .setContentText(contentText).createContentView();
    }

    @SuppressWarnings("deprecation")
    public void increase() {
        // getAndIncrement returns the prior value, so a count of 3 reports onChange(3, 4).
        int old = downloadingCount.getAndIncrement();
        int now = old + 1;
        for (OnChangeDownloadCountListener listener : onChangeDownloadCountListeners) {
            listener.onChange(old, now);
        }
    }

    @SuppressWarnings("deprecation")
    public void decrease() {
        // Nothing stops at zero: from 0 this reports onChange(0, -1).
        int old = downloadingCount.getAndDecrement();
        int now = old - 1;
        for (OnChangeDownloadCountListener listener : onChangeDownloadCountListeners) {
            listener.onChange(old, now);
        }
    }

    @SuppressWarnings("deprecation")
    public void setDownloadCount(int num) {
        int old = downloadingCount.get();

        // Setting the value it already has notifies no listener.
        if (old == num) {
            return;
        }

        downloadingCount.set(num);
        int now = downloadingCount.get();
        for (OnChangeDownloadCountListener listener : onChangeDownloadCountListeners) {
            listener.onChange(old, now);
        }
    }

    @SuppressWarnings("deprecation")
    public int getDownloadCount() {
        return downloadingCount.get();
    }

    @SuppressWarnings("deprecation")
    public void setOnChangeDownloadCountListener(
            OnChangeDownloadCountListener onChangeDownloadCountListener) {
        // ArrayList keeps duplicates, so a listener added twice is called twice per change, and
        // remove takes out one copy.
        onChangeDownloadCountListeners.add(onChangeDownloadCountListener);
    }

    @SuppressWarnings("deprecation")
    public void removeOnChangeDownloadCountListener(
            OnChangeDownloadCountListener onChangeDownloadCountListener) {
        onChangeDownloadCountListeners.remove(onChangeDownloadCountListener);
    }

    public interface OnChangeDownloadCountListener {
        public void onChange(int old, int now);
    }
}
