/*
 * Tracks wallpaper resource downloads keyed by wallpaper id. downloadWallpaperResouce builds or
 * resumes a DownloadTaskGroup through DownloadTaskManager, stores it in resourceDownloadTaskMap
 * and appends the id to downloadingQueue. The head of that queue is reported as the current
 * download through onCurrentChanged. The pause, cancel and error paths take the id out of the
 * queue or the map and call popToTop to report the next head, or none. The class is a lazily
 * created singleton that also listens to its groups and drops a finished group from the map in
 * onFinish; publicPageDownloadingSet keeps a public page from being attached to two groups at
 * once.
 */
package com.fenrovel.ui;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.PublicPageData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractWallpaperNotificationDrawer;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.ui.download.AbstractDownloadListener;
import com.fenrovel.ui.download.SelrorixDownloadTaskListener;
import com.fenrovel.ui.download.WallpaperSourceListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WallpaperResouceDownloadManager extends AbstractDownloadListener
		implements WallpaperSourceListener, ITaskListener<DownloadTaskGroup> {

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static WallpaperResouceDownloadManager instance;
	private ILogger log = LoggerFactory.getLogger(WallpaperResouceDownloadManager.class);
	/**
	 * Holds the ids of public pages that are attached to a download group. An id is added when its
	 * page is attached and removed by that group's listener on finish or exception.
	 */
	private final Set<String> publicPageDownloadingSet = new HashSet<String>();
	/**
	 * Maps a wallpaper id to its download group. Entries are removed by removeTask, by onFinish,
	 * or by a cancel.
	 */
	private Map<String, DownloadTaskGroup> resourceDownloadTaskMap = new ConcurrentHashMap<String, DownloadTaskGroup>();
	/**
	 * Holds the active download ids in arrival order; popToTop reports the entry at index 0 as the
	 * current download.
	 */
	private List<String> downloadingQueue = new ArrayList<String>();

	private WallpaperResouceDownloadManager() {
	}

	public static WallpaperResouceDownloadManager getInstance() {
		if (instance == null) {
			instance = new WallpaperResouceDownloadManager();
		}
		return instance;
	}

	/**
	 * Cancels the group by its key, notifies listeners, and removes the group from the manager and
	 * from the map. It then reports a new head if the id was queued. The method returns true even
	 * for an unknown id; in that case removeTask only logs a warning.
	 */
	public boolean cancel(String wallpaperid) {
		DownloadTaskGroup group = resourceDownloadTaskMap.get(wallpaperid);
		if (group != null) {
			group.cancel(group.getKey());
			notifyCancel(group.getCustomerDownloadTaskData());
		}
		removeTask(wallpaperid, group);
		if (downloadingQueue.remove(wallpaperid)) {
			popToTop(null);
		}
		return true;
	}

	/**
	 * Returns 0 unless the favorite flag is "1". Otherwise it returns 1 if the file exists, 2 if
	 * the download is paused and 3 if it is running, checked in that order. For example, favorite
	 * "1", exist "0" and a stopped group gives 2.
	 */
	public int getWallpaperStatus(WallpaperLocalData localData) {
		if ("1".equals(localData.getFavorite())) {
			if ("1".equals(localData.getExist())) {
				return 1;
			} else if (isPause(localData.getId())) {
				return 2;
			} else if (isDownloading(localData.getId())) {
				return 3;
			}
		}

		return 0;
	}

	public boolean isPause(String id) {
		DownloadTaskGroup group = resourceDownloadTaskMap.get(id);
		// Returns false when no group is tracked for the id.
		return (group != null ? group.isStoped() : false);
	}

	public boolean isDownloading(String id) {
		DownloadTaskGroup group = resourceDownloadTaskMap.get(id);
		return (group != null && group.isStarted());
	}

	public void downloadWallpaperResouce(WallpaperLocalData wallpaperLocalData,
			String tag, List<ITaskListener<DownloadTaskGroup>> listeners) {
		DownloadTaskGroup group = resourceDownloadTaskMap.get(wallpaperLocalData
				.getId());
		log.debug("Thread:" + Thread.currentThread().getName() + ",new download="
				+ wallpaperLocalData.getId() + " q_size="
				+ resourceDownloadTaskMap.size() + ", has downloadTask=" + group);
		if (group == null) {
			final SelrorixDownloadTaskListener listener = new SelrorixDownloadTaskListener(
					wallpaperLocalData, this);
			log.verbose("[downloadWallpaperResouce(...)] [wallpaper download use new download system] [wallpaperid:{}]",wallpaperLocalData.getId());
			DownloadTaskManager.Builder builder = new DownloadTaskManager.Builder();
			// The zip file length is set to "0" before the file data is handed to the builder.
			wallpaperLocalData.getZip_file().setLength("0");
			builder.setFileData(wallpaperLocalData.getZip_file());
			builder.setTaskID(wallpaperLocalData.getId());
			builder.setType(DownloadTaskGroup.Type.wallpaper);
			builder.setCustomerDownloadTaskData(CustomerDownloadTaskData.parse(wallpaperLocalData));
			final WallpaperLocalData localData = wallpaperLocalData;
			builder.setNotificationDrawer(new AbstractWallpaperNotificationDrawer() {

				@Override
				protected String getTitleName(String taskId) {
					return localData.getName();
				}
			});
			builder.setName(wallpaperLocalData.getName());
			group = DownloadTaskManager.getManager().buildDownloadTask(builder);
			group.setId(wallpaperLocalData.getId());
			group.setTag(wallpaperLocalData);
			group.setPriority(DownloadTaskGroup.Priority.high);
			// A group that is already finished when built has all its listeners told at once. It
			// is still started, put in the map and queued below, like any new group.
			if (group.isFinished()) {
				listener.onFinish(group);
				if(listeners != null && listeners.size() > 0){
					for(ITaskListener<DownloadTaskGroup> item : listeners){
						item.onFinish(group);
					}
				}
				onFinish(group);
			} else {
				// This manager is added as a listener only when the caller passes a non-empty
				// listener list, and only then does its onFinish remove the group from the map.
				group.addListener(listener);
				if(listeners != null && listeners.size() > 0){
					for(ITaskListener<DownloadTaskGroup> item : listeners){
						group.addListener(item);
					}
					group.addListener(this);
				}
				final PublicPageData publicPageData = ProviderFactory.getFullScreenProvider().getPublicPageData(wallpaperLocalData.getId());
				// The public page is attached only if one exists for this wallpaper, is not marked
				// "1" for exist, and is not already in another group's download.
				if(publicPageData != null
						&& !"1".equals(publicPageData.getExist())
						&& !this.publicPageDownloadingSet.contains(publicPageData.getId())) {
					DownloadTaskData downloadTaskData = new DownloadTaskData();
					downloadTaskData.setFileData(publicPageData.getZipFileData());
					group.addTask(downloadTaskData);
					this.publicPageDownloadingSet.add(publicPageData.getId());
					// Releases the public page id on finish or exception, so a later wallpaper
					// download can attach that page again.
					group.addListener(new ITaskListener<DownloadTaskGroup>() {

						@Override
						public void onException(DownloadTaskGroup group,
								TaskException taskException) {
							publicPageDownloadingSet.remove(publicPageData.getId());
							log.debug("remove onException publicpage:{}", publicPageData.getId());
						}

						@Override
						public void onFinish(DownloadTaskGroup group) {
							publicPageDownloadingSet.remove(publicPageData.getId());
							log.debug("remove onFinish publicpage:{}", publicPageData.getId());
						}

						@Override
						public void onRun(DownloadTaskGroup group) {
							
						}
					});
					log.info("addTask publicpage wallpaper_id:{} publicpage:{}", wallpaperLocalData.getId(), publicPageData.getId());
				}
			}
			group.start();
			resourceDownloadTaskMap.put(wallpaperLocalData.getId(), group);
			downloadingQueue.add(wallpaperLocalData.getId());
			// Reports this wallpaper at 0 percent with false, where popToTop passes true in the
			// same slot.
			onCurrentChanged(wallpaperLocalData, 0, false);
			
			log.debug("wallpaper_download_tag:" + tag + ", id:"
					+ wallpaperLocalData.getId());
			// The UA stat entry is written only when a tag is given.
			if (tag != null) {
				SelrorixFunction.appendUA("wallpaper_download_tag", tag,
						wallpaperLocalData.getId());
			}
		} else {
			// For a group that is already tracked: if it has finished, the extra listeners are
			// told, the group is finished and onFinish drops it from the map; otherwise the group
			// is simply started again.
			if (group.isFinished()) {
				if(listeners != null && listeners.size() > 0){
					for(ITaskListener<DownloadTaskGroup> item : listeners){
						item.onFinish(group);
					}
				}
				group.finish();
				onFinish(group);
			} else {
				group.start();
			}
		}
	}

	public void reDownloadWallpaperResouce(DownloadTaskGroup group,
			CustomerDownloadTaskData data) {
		SelrorixDownloadTaskListener listener = new SelrorixDownloadTaskListener(
				data, this);
		group.addListener(listener);
		group.start();
		resourceDownloadTaskMap.put(data.getId(), group);
		downloadingQueue.add(data.getId());
		// Resumes from the saved percent, which falls back to 0 when it cannot be parsed.
		onCurrentChanged(data, StringUtils.parseInt(data.getPercent(), 0), false);
	}

	public int getDownloadPercentProgress(String wallpaperId) {
		DownloadTaskGroup downloadTask = resourceDownloadTaskMap.get(wallpaperId);
		// Returns -1 when no group is tracked for the id.
		return (downloadTask == null ? -1 : downloadTask.getPercent());
	}

	public int getDownloadingCount() {
		int count = 0;
		for (DownloadTaskGroup group : resourceDownloadTaskMap.values()) {
			if (group.isStarted()) {
				count++;
			}
		}
		return count;
	}

	public void updateDownloadingGroup() {
		for (DownloadTaskGroup group : resourceDownloadTaskMap.values()) {
			if (group.isStarted()) {
				// The tag of each started group is cast to WallpaperLocalData. When several groups
				// are started, the last one in the map's iteration order becomes the current id.
				setCurrentWallpaperId(((WallpaperLocalData) group.getTag()).getId());
			}
		}
	}

	/**
	 * Stops the group and notifies a pause, then reports a new head only if the id was in the
	 * queue. An untracked id is ignored.
	 */
	public void pauseDownloadTask(String wallpaperId) {
		DownloadTaskGroup group = resourceDownloadTaskMap.get(wallpaperId);
		if (group != null) {
			group.stop();
			notifyPause((WallpaperLocalData) group.getTag());
			if (downloadingQueue.remove(wallpaperId)) {
				popToTop(null);
			}
		}
	}

	private void popToTop(String oldId) {
		// An empty queue is reported as null at 0 percent. A head id with no tracked group reports
		// nothing.
		if (downloadingQueue.isEmpty()) {
			onCurrentChanged(null, 0, true);
		} else {
			String currentWallpaperId = downloadingQueue.get(0);
			DownloadTaskGroup group = resourceDownloadTaskMap.get(currentWallpaperId);
			if (group != null) {
				onCurrentChanged((WallpaperLocalData) group.getTag(),
						group.getPercent(), true);
			}
		}
	}

	@Override
	public void notifyDownloadStart(String id) {
		// Each id is queued only once. The head is reported only when the queue grows from empty
		// to one entry, because otherwise the head has not changed.
		if (!downloadingQueue.contains(id)) {
			downloadingQueue.add(id);
			if (downloadingQueue.size() == 1) {
				popToTop(null);
			}
		}
	}

	@Override
	public void notifyDownloadPause(String id) {
		// A new head is reported only if the id was actually in the queue.
		boolean ok = downloadingQueue.remove(id);
		if (ok) {
			popToTop(null);
		}
	}

	@Override
	public void error(final WallpaperLocalData localData) {
		// A null argument is ignored. Otherwise the task is paused first and then the error is
		// sent with a null second argument.
		if (localData != null) {
			pauseDownloadTask(localData.getId());
			notifyError(localData, null);
		}
	}

	@Override
	public void notifyDownloadError(String id) {
		pauseDownloadTask(id);
	}

	public void setAllTaskPriority(DownloadTaskGroup.Priority priority) {
		for (DownloadTaskGroup group : resourceDownloadTaskMap.values()) {
			group.setPriority(priority);
		}
	}

	@Override
	public void success(WallpaperSourceData sourceData) {
	}

	@Override
	public void removeTask(String id, DownloadTaskGroup group) {
		if(group != null) {
			String key = group.getKey();
			log.debug("[removeTask(.)] [id:{}] [key:{}] [group:{}]",new Object[]{id,key,group});
			// A null result from the manager means the task was already gone. The id is still
			// removed from the map after the warning.
			if(DownloadTaskManager.getManager().removeTask(key) == null) {
				log.warn("[removeTask(.)] [key:{}] [already remove!]",key);
			}
			resourceDownloadTaskMap.remove(id);
		}else {
			log.warn("[removeTask(.)] [group is null]");
		}
	}

	@Override
	public void onException(DownloadTaskGroup taskGroup,
			TaskException taskException) {
		
	}

	@Override
	public void onFinish(DownloadTaskGroup taskGroup) {
		String result = null;
		// Finds the key by identity comparison against the finished group. If no entry matches,
		// the map is left unchanged.
		for (String key : resourceDownloadTaskMap.keySet()) {
			if (taskGroup == resourceDownloadTaskMap.get(key)) {
				result = key;
				break;
			}
		}
		if (result != null) {
			resourceDownloadTaskMap.remove(result);
		}
	}

	@Override
	public void onRun(DownloadTaskGroup group) {
		
	}
}
