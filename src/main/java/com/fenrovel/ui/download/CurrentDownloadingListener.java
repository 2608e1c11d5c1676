/*
 * Callbacks for the one item a screen follows: a change of that item, and start, progress, error,
 * cancel, finish and pause keyed by its id.
 */
package com.fenrovel.ui.download;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;

public interface CurrentDownloadingListener {
    public void onCurrentChanged(WallpaperLocalData localData, String topId, int percent);

    public void onTopStart(String pId);

    public void onTopRun(String pId, int percent);

    public void onTopError(String pId);

    public void onTopCancel(String pId);

    public void onTopFinish(String pId);

    void onTopPause(String pId);
}
