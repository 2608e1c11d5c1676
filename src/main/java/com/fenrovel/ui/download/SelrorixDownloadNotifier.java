/*
 * Events a download task reports for one item of type T, from start through progress, error,
 * finish, cancel, pause and resume, plus a queue-wide change with no item.
 */
package com.fenrovel.ui.download;

import com.fenrovel.connection.http.download.task.exception.TaskError;

public interface SelrorixDownloadNotifier<T> {
    public void notifyStart(T wallpaperData);

    public void notifyRun(T wallpaperData, int percent);

    public void notifyError(T wallpaperData, TaskError taskError);

    public void notifyFinish(T wallpaperData);

    public void notifyCancel(T wallpaperData);

    void notifyPause(T wallpaperData);

    void notifyResume(T loadData);

    public void notifyDownloadQueueStateChanged();

}
