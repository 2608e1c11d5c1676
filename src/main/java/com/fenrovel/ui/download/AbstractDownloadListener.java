/*
 * Fans download events for wallpaper items out to two kinds of observers. Any number of resource
 * and queue-state listeners are held in sets. A single CurrentDownloadingListener hears only about
 * the item whose id matches currentWallpaperId. A task listener calls the notify methods through
 * SelrorixDownloadNotifier; each one reads the item id, compares it with currentWallpaperId to
 * decide whether the single listener is told, and calls subclass hooks for start, error, pause and
 * task removal. notifyFinish also updates the wallpaper handlers and checks the zip before
 * choosing between onFinish and onError.
 */
package com.fenrovel.ui.download;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.exception.TaskError;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractDownloadListener implements SelrorixDownloadNotifier<WallpaperLocalData> {
    private ILogger log = LoggerFactory.getLogger(getClass());

    /**
     * Id of the item the single current-downloading listener follows, set directly or by
     * onCurrentChanged and null when nothing is followed; each event's id is compared with it.
     */
    private String currentWallpaperId = null;

    private CurrentDownloadingListener mCurrentDownloadingListener;

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order in which
     * listeners are called is not fixed.
     */
    private Set<ResourceDownloadListener> resourceDownloadListenerList = new HashSet<ResourceDownloadListener>(3);

    private Set<ResourceDownloadQueueStateListener> resourceDownloadQueueStateListenerList = new HashSet<ResourceDownloadQueueStateListener>(
            3);

    public String getCurrentWallpaperId() {
        return currentWallpaperId;
    }

    public void setCurrentWallpaperId(String currentWallpaperId) {
        this.currentWallpaperId = currentWallpaperId;
    }

    public void addResourceDownloadListener(ResourceDownloadListener resourceDownloadListener) {
        resourceDownloadListenerList.add(resourceDownloadListener);
    }

    public void removeResourceDownloadListener(ResourceDownloadListener resourceDownloadListener) {
        resourceDownloadListenerList.remove(resourceDownloadListener);
    }

    public void addResourceDownloadQueueStateListener(
            ResourceDownloadQueueStateListener resourceDownloadQueueStateListener) {
        resourceDownloadQueueStateListenerList.add(resourceDownloadQueueStateListener);
    }

    public void removeResourceDownloadQueueStateListener(
            ResourceDownloadQueueStateListener resourceDownloadQueueStateListener) {
        resourceDownloadQueueStateListenerList.remove(resourceDownloadQueueStateListener);
    }

    /**
     * Clears the slot only when it still holds this exact instance, so a late removal does not
     * drop a listener that has replaced it.
     */
    public void removeCurrentDownloadingListener(CurrentDownloadingListener currentDownloadingListener) {
        if (mCurrentDownloadingListener == currentDownloadingListener) {
            mCurrentDownloadingListener = null;
        }
    }

    public void setCurrentDownloadingListener(CurrentDownloadingListener currentDownloadingListener) {
        mCurrentDownloadingListener = currentDownloadingListener;
    }

    /**
     * A non-null localData always becomes the followed id first. On finish with a listener set, a
     * null localData clears the id and the listener gets null for both. Otherwise the id was just
     * copied, so the equals check matches for any non-null localData and the listener hears every
     * update. A null localData without finish changes nothing.
     */
    public void onCurrentChanged(WallpaperLocalData localData, int percent, boolean finish) {
        if (localData != null) {
            currentWallpaperId = localData.getId();
        }
        if (finish && mCurrentDownloadingListener != null) {
            if (localData == null) {
                currentWallpaperId = null;
            } else {
                currentWallpaperId = localData.getId();
            }
            mCurrentDownloadingListener.onCurrentChanged(localData, currentWallpaperId, percent);
        } else if (localData != null) {
            if (currentWallpaperId.equals(localData.getId())) {
                if (mCurrentDownloadingListener != null) {
                    mCurrentDownloadingListener.onCurrentChanged(localData, currentWallpaperId, percent);
                }
            }
        }
    }

    /**
     * Reads the count from the shared DownloadTaskManager on each call rather than keeping one,
     * then hands it to every queue-state listener.
     */
    public void notifyDownloadQueueStateChanged() {
        int count = DownloadTaskManager.getManager().getDownloadCount();
        log.debug("notifyDownloadQueueStateChanged count:{}", count);
        for (ResourceDownloadQueueStateListener listener : resourceDownloadQueueStateListenerList) {
            listener.onDownloadCountChanged(count);
        }

    }

    /**
     * data must be non-null since its id is read first; the single listener is told only on an id
     * match, while resource listeners are always told.
     */
    public void notifyCancel(WallpaperLocalData data) {
        String wallpaperId = data.getId();
        log.debug("[notifyCancel(.)] [id:{}]" + wallpaperId);
        if (wallpaperId.equals(currentWallpaperId)) {
            if (mCurrentDownloadingListener != null) {
                mCurrentDownloadingListener.onTopCancel(currentWallpaperId);
            }
        }

        for (ResourceDownloadListener listener : resourceDownloadListenerList) {
            listener.onCancel(data);
        }

    }

    /**
     * The subclass hook runs first, then the matching single listener, then the resource
     * listeners.
     */
    public void notifyStart(WallpaperLocalData data) {
        String wallpaperId = data.getId();
        log.debug("notifyStart:" + wallpaperId);

        notifyDownloadStart(wallpaperId);

        if (wallpaperId.equals(currentWallpaperId)) {
            if (mCurrentDownloadingListener != null) {
                mCurrentDownloadingListener.onTopStart(currentWallpaperId);
            }
        }
        for (ResourceDownloadListener listener : resourceDownloadListenerList) {
            listener.onStart(data);
        }
    }

    abstract public void notifyDownloadStart(String wallpaperId);

    /**
     * Unlike notifyStart, resource listeners are told before the single listener.
     */
    public void notifyRun(WallpaperLocalData data, int percent) {
        String wallpaperId = data.getId();
        log.debug("notifyRun:" + wallpaperId + ",percent=" + percent);

        for (ResourceDownloadListener listener : resourceDownloadListenerList) {
            listener.onRun(data, percent);
        }

        if (wallpaperId.equals(currentWallpaperId)) {
            if (mCurrentDownloadingListener != null) {
                mCurrentDownloadingListener.onTopRun(currentWallpaperId, percent);
            }
        }
    }

    /**
     * Order: statistics, the single listener's finish, marking the wallpaper present and
     * downloaded, removeTask, and only then the zip check. The single listener hears onTopFinish
     * even when downloadZipFinish returns false. Resource listeners get onFinish on success, or
     * onError with zlibError on failure.
     */
    public void notifyFinish(WallpaperLocalData data) {
        String wallpaperId = data.getId();
        log.debug("notifyFinish:" + wallpaperId);
        // resource packets are not reported to this statistic
        if (!"resource_packet".equals(data.getType())) {
            SelrorixFunction.appendUA("step_wallpaper", "java_download_end", data.getId());
        }

        if (wallpaperId.equals(currentWallpaperId)) {
            if (mCurrentDownloadingListener != null) {
                mCurrentDownloadingListener.onTopFinish(currentWallpaperId);
            }
        }

        MyPaperHandler.updateExist(wallpaperId);
        WallpaperHandler.getInstance().addDownload(wallpaperId);

        removeTask(wallpaperId, null);

        boolean result = WallpaperResourceHandler.getHandler().downloadZipFinish(wallpaperId);
        if (result) {
            for (ResourceDownloadListener listener : resourceDownloadListenerList) {
                listener.onFinish(data);
            }
        } else {
            for (ResourceDownloadListener listener : resourceDownloadListenerList) {
                listener.onError(data, TaskError.zlibError);
            }
        }

    }

    abstract public void removeTask(String wallpaperId, DownloadTaskGroup taskGroup);

    /**
     * Hook first, then resource listeners with the given error, then the single listener on an id
     * match.
     */
    public void notifyError(WallpaperLocalData data, TaskError errorType) {
        String wallpaperId = data.getId();
        log.debug("notifyError:" + wallpaperId);
        notifyDownloadError(wallpaperId);
        for (ResourceDownloadListener listener : resourceDownloadListenerList) {
            listener.onError(data, errorType);
        }

        if (wallpaperId.equals(currentWallpaperId)) {
            if (mCurrentDownloadingListener != null) {
                mCurrentDownloadingListener.onTopError(currentWallpaperId);
            }
        }
    }

    abstract public void notifyDownloadError(String wallpaperId);

    /**
     * Only the subclass hook is told; no listener and no onTopPause is called here.
     */
    public void notifyPause(WallpaperLocalData data) {
        log.debug("notifyPause:" + data.getId());
        notifyDownloadPause(data.getId());
    }

    abstract public void notifyDownloadPause(String pId);

    /**
     * Only resource listeners are told, with no subclass hook and no single-listener call.
     */
    public void notifyResume(WallpaperLocalData loadData) {
        for (ResourceDownloadListener listener : resourceDownloadListenerList) {
            listener.onResume(loadData);
        }

    }

}
