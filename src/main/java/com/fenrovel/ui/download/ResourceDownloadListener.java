/*
 * Callbacks for the lifecycle of any wallpaper download: start, percent progress, error with its
 * TaskError, finish, cancel, pause and resume, each given the item's local data.
 */
package com.fenrovel.ui.download;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.connection.http.download.task.exception.TaskError;

public interface ResourceDownloadListener {
    public void onStart(WallpaperLocalData loadData);

    public void onCancel(WallpaperLocalData loadData);

    public void onRun(WallpaperLocalData loadData, int percent);

    public void onError(WallpaperLocalData loadData, TaskError errorType);

    public void onFinish(WallpaperLocalData loadData);

    public void onPause(WallpaperLocalData loadData);

    public void onResume(WallpaperLocalData loadData);

}
