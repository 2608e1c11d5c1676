/*
 * Turns task-group callbacks for one WallpaperLocalData into notifier calls: an exception becomes
 * notifyError, progress becomes notifyRun and completion becomes notifyFinish. The item and the
 * notifier can be swapped through setters, and later callbacks use whatever is set at that time.
 */
package com.fenrovel.ui.download;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public class SelrorixDownloadTaskListener extends AbstractTaskGroupListener {
    /**
     * Guards onFinish so notifyFinish goes out at most once per listener, even if the group
     * reports completion twice.
     */
    private boolean finish = false;
    private WallpaperLocalData localData;
    private SelrorixDownloadNotifier<WallpaperLocalData> notifier;
    private int percent;

    public SelrorixDownloadTaskListener(WallpaperLocalData localData, SelrorixDownloadNotifier<WallpaperLocalData> notifier) {
        this.localData = localData;
        this.notifier = notifier;
    }

    public SelrorixDownloadNotifier<WallpaperLocalData> getNotifier() {
        return notifier;
    }

    public void setNotifier(SelrorixDownloadNotifier<WallpaperLocalData> notifier) {
        this.notifier = notifier;
    }

    public WallpaperLocalData getLocalData() {
        return localData;
    }

    public void setLocalData(WallpaperLocalData localData) {
        this.localData = localData;
    }

    @Override
    public void onException(DownloadTaskGroup group, TaskException exp) {
        notifier.notifyError(localData, exp.getError());
    }

    @Override
    public void onFinish(DownloadTaskGroup group) {
        if (finish == false) {
            notifier.notifyFinish(localData);
            finish = true;
        }
    }

    @Override
    public void onRun(DownloadTaskGroup group) {
        // Keeps the highest percent seen, so reports never go backwards: a group reporting 40 then
        // 35 sends 40 both times.
        if (group.getPercent() > percent) {
            percent = group.getPercent();
        }
        notifier.notifyRun(localData, percent);

    }

    public int getPercent() {
        return percent;
    }

}
