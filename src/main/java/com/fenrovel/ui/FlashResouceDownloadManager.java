/*
 * Tracks the wallpaper resource downloads started through it and relays their progress to
 * registered FlashRescourceListeners. It is a lazily created singleton that, on construction,
 * registers itself as a listener on the shared WallpaperResouceDownloadManager to receive its
 * download callbacks. mTaskId filters those callbacks: addDownloadTaskId adds an id and starts its
 * download, onFinish, onError and onCancel drop it after notifying listeners, and
 * pauseDownloadTask drops it before pausing. Listeners get only the resource id, or nothing at all
 * for errors and cancels.
 */
package com.fenrovel.ui;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.ui.download.FlashRescourceListener;
import com.fenrovel.ui.download.ResourceDownloadListener;

import java.util.ArrayList;

public class FlashResouceDownloadManager implements ResourceDownloadListener {

    private static FlashResouceDownloadManager mInstance;
    private ArrayList<FlashRescourceListener> mListener;
    private WallpaperResouceDownloadManager mDownloadManager;
    /**
     * Ids of downloads started by addDownloadTaskId and not yet finished, failed, cancelled or
     * paused here; callbacks for any other id are ignored.
     */
    private ArrayList<String> mTaskId;

    public FlashResouceDownloadManager() {
        mListener = new ArrayList<FlashRescourceListener>();
        mTaskId = new ArrayList<String>();
        mDownloadManager = WallpaperResouceDownloadManager.getInstance();
        mDownloadManager.addResourceDownloadListener(this);
    }

    /**
     * Creates the instance on the first call; later calls return that same instance.
     */
    public static FlashResouceDownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new FlashResouceDownloadManager();
        }
        return mInstance;
    }

    public void addListener(FlashRescourceListener listener) {
        if (!mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    public void removeListener(FlashRescourceListener listener) {
        if (mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }
    
    /**
     * Drops every listener but keeps the tracked ids and the registration with the download
     * manager, so tracked downloads still clear themselves from mTaskId on finish, error or
     * cancel.
     */
    public void release(){
    	if (mListener != null && mListener.size() > 0) {
    		mListener.clear();
    	}
    }
    
    /**
     * A duplicate id is ignored, so each download starts once until its id leaves mTaskId. The id
     * is added before the database lookup, so it stays tracked even when the download manager is
     * null and nothing starts.
     */
    public void addDownloadTaskId(String resId) {
        if (!mTaskId.contains(resId)) {
            mTaskId.add(resId);
            WallpaperLocalData downloadItem = ProviderFactory.getDBProvider().getWallpaperDatabase().query(resId);
            if (mDownloadManager != null) {
            	mDownloadManager.downloadWallpaperResouce(downloadItem, null, null);
            }
        }
    }

    public void cancel(String resId) {
        mDownloadManager.cancel(resId);
    }
    
    public int getDownloadPercentProgress(String resId) {
        return mDownloadManager.getDownloadPercentProgress(resId);
    }
    
    /**
     * Removes the id first, so progress, finish, error and cancel callbacks for it are ignored
     * until addDownloadTaskId adds it again.
     */
    public void pauseDownloadTask(String resId) {
        if (mTaskId.contains(resId)) {
        	mTaskId.remove(resId);
        }
        mDownloadManager.pauseDownloadTask(resId);
    }
    
    public boolean isPause(String resId) {
        return mDownloadManager.isPause(resId);
    }
    
    @Override
    public void onStart(WallpaperLocalData wallpaperData) {
        
    }

    /**
     * Example: with ids a and b tracked, a progress callback for c returns at once, while one for
     * a at 40 percent reaches each listener as onRun(a, 40).
     */
    @Override
    public void onRun(WallpaperLocalData wallpaperData, int percent) {
        if (mTaskId == null || !mTaskId.contains(wallpaperData.getId())) {
        	return;
        }
    	for (FlashRescourceListener listener: mListener) {
    		listener.onRun(wallpaperData.getId(), percent);
    	}
    }

    /**
     * Listeners are notified before the id is removed, so a listener that calls addDownloadTaskId
     * with the same id at this point finds it still tracked and starts nothing.
     */
    @Override
    public void onFinish(WallpaperLocalData wallpaperData) {
        if (mTaskId == null || !mTaskId.contains(wallpaperData.getId())) {
        	return;
        }
    	for (FlashRescourceListener listener: mListener) {
    		listener.onFinish(wallpaperData.getId());
    	}
    	mTaskId.remove(wallpaperData.getId());
    }

    /**
     * Listeners get neither the id nor the TaskError; both are dropped here.
     */
    @Override
    public void onError(WallpaperLocalData wallpaperData, TaskError errorType) {
        if (mTaskId == null || !mTaskId.contains(wallpaperData.getId())) {
        	return;
        }
    	for (FlashRescourceListener listener: mListener) {
    		listener.onError();
    	}
    	mTaskId.remove(wallpaperData.getId());
    }

    @Override
    public void onCancel(WallpaperLocalData wallpaperData) {
        if (mTaskId == null || !mTaskId.contains(wallpaperData.getId())) {
        	return;
        }
    	for (FlashRescourceListener listener: mListener) {
    		listener.onCancel();
    	}
    	mTaskId.remove(wallpaperData.getId());
    }

    @Override
    public void onPause(WallpaperLocalData wallpaperData) {

    }

    @Override
    public void onResume(WallpaperLocalData wallpaperData) {

    }

}
