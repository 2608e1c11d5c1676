/*
 * Sits over a content data handler to pick the next unread item to show, persist item lists, and
 * fetch each item's files. checkAndDownload deduplicates downloads per item with a latch map and
 * records the outcome in a result map, so synchronous callers can wait and read it. Subclasses
 * supply the files for an item, a hook run after each save, and the server update. downloadAll
 * walks the items not yet marked as existing and hands each to checkAndDownload.
 */
package com.fenrovel.component.contentdata;

import android.content.Context;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

abstract class AbstractContentHandler<T extends AbstractContentData> {

	/**
	 * Keyed by content type concatenated with item id. A latch is released when its download group
	 * finishes, fails, or has nothing to fetch.
	 */
	private ConcurrentMap<String, CountDownLatch> downloadIngMap = null;
	
	/**
	 * 1：文件下载成功，0：文件下载失败
	 */
	private Map<String, String> downloadResult = null;

	private ILogger log = LoggerFactory.getLogger(getClass());

	private AbstractContentDataHandler<T> handler = null;

	AbstractContentHandler(AbstractContentDataHandler<T> handler) {
		this.handler = handler;
		downloadIngMap = new ConcurrentHashMap<String, CountDownLatch>();
		downloadResult = new ConcurrentHashMap<String, String>();
	}

	/**
	 * Returns the first "timing" item whose window contains now and whose network rule passes.
	 * Failing that, it returns the first non-timing item that passes the network rule. Example:
	 * start 1000, end 5000, now 3000 returns that item at once. Unparsable times become 0, so such
	 * a window never matches. Order follows the database query.
	 */
	public T peek(Context context) {
		List<T> list = handler.getNotReaded(context);
		if (list != null) {
			log.info("ContentHandler peek size:{}", list.size());
			long now = System.currentTimeMillis();
			AbstractContentData temp = null;
			for (T data : list) {
				if ("timing".equals(data.getTime_type())) {
					// 定时类广告
					long start = StringUtils.parseLong(data.getTime_start(), 0L);
					long end = StringUtils.parseLong(data.getTime_end(), 0L);
					if (start < now && now < end && isNetworkOk(data)) {
						// 满足定时条件
						return data;
					}
				} else {
					if (temp == null && isNetworkOk(data)) {
						temp = data;
					}
				}
			}
			return (T) temp;
		} else {
			log.info("ContentHandler peek is null");
			return null;
		}
	}

	/**
	 * An empty network value allows any connection; "wifi" in any case allows only a Wi-Fi APN;
	 * any other value never passes.
	 */
	private boolean isNetworkOk(AbstractContentData data) {
		// 判断网络情况
		boolean emptyNetwork = StringUtils.isEmpty(data.getNetwork());
		boolean isWifiOnly = "wifi".equalsIgnoreCase(data.getNetwork());
		return emptyNetwork || (isWifiOnly
				&& ApplicationStatus.getInstance().getCurrentAPN() == PhoneSystemStatus.NetStatus.APN_WIFI);
	}

	/*****************************************
	 * 接口方法
	 ******************************************/
	public List<T> getAllExist(Context context) {
		return handler.getAllExists(context);
	}

	public T queryById(Context context, String id) {
		return handler.queryById(context, id);
	}

	public boolean markReaded(Context context, String id) {
		return handler.markReaded(context, id);
	}

	protected void saveData(Context context, List<T> data) {
		for (T temp : data) {
			// Each item is stored before its save hook runs.
			handler.save(context, temp);
			addSaveUA(temp);
		}
	}

	protected void addDownloadFinishUA(T data) {
	}

	public void downloadAll(final Context context) {
		downloadAll(context, false);
	}

	public void downloadAll(final Context context, boolean isSync) {
		List<T> list = handler.getNotExists(context);
		if (list != null) {
			for (final T data : list) {
				checkAndDownload(data, isSync);
			}
		}
	}

	public boolean checkAndDownload(final T data, boolean isSync) {
		// Items disabled with "0" are skipped and report false without downloading.
		if ("0".equals(data.getEnabled())) {
			return false;
		}
		final String key = handler.getContentType() + data.getId();
		CountDownLatch latch = new CountDownLatch(1);
		// putIfAbsent makes the first caller for a key own the download; later callers only share
		// its latch.
		CountDownLatch existing = downloadIngMap.putIfAbsent(key, latch);
		if (existing != null) {
			latch = existing;
		} else {
			// Preset to failure, so a waiter that times out or sees an exception reads "0".
			downloadResult.put(key, "0");
			List<FileData> fileDatas = getFileData(data);
			List<DownloadTaskData> list = new ArrayList<DownloadTaskData>();
			for (FileData fd : fileDatas) {
				checkAndAdd(fd, list);
			}
			if (list.size() > 0) {
				DownloadTaskGroup group = DownloadTaskManager.getManager().addTask("check", list);
				group.addListener(new AbstractTaskGroupListener() {
					@Override
					public void onRun(DownloadTaskGroup task) {
					}
					
					@Override
					public void onFinish(DownloadTaskGroup task) {
						downloadResult.put(key, "1");
						// A null context is accepted because the data handler ignores it.
						handler.markExist(null, data.getId());
						// On success the latch stays in the map, so later calls for the same key
						// start no new download and, when synchronous, read the stored "1" at
						// once.
						downloadIngMap.get(key).countDown();
						addDownloadFinishUA(data);
					}
					
					@Override
					public void onException(DownloadTaskGroup task, TaskException e) {
						downloadIngMap.get(key).countDown();
						// On failure the latch is removed so a later call can retry, and the
						// result stays "0".
						downloadIngMap.remove(key);
					}
				});
				group.start();
			} else {
				// Every file already exists locally, so the item is marked existing and waiters
				// are released at once.
				handler.markExist(null, data.getId());
				downloadResult.put(key, "1");
				downloadIngMap.get(key).countDown();
			}
		}
		if (isSync) {
			try {
				// Waits at most 300 seconds. The await's own result is ignored, and the stored
				// result decides the return value. Asynchronous calls report true even before the
				// download runs.
				latch.await(300L, TimeUnit.SECONDS);
				return "1".equals(downloadResult.get(key));
			} catch (Exception e) {
				log.error("", e);
			}
		} else {
			return true;
		}
		return false;
	}

	private void checkAndAdd(FileData fileData, List<DownloadTaskData> list) {
		// Only files with a non-empty path whose local copy is missing are queued.
		if (!StringUtils.isEmpty(fileData.getPath())) {
			String path = fileData.getPath();
			String localPath = PathUtils.getLocalPath(path);
			if (!FileUtils.isFileExist(localPath)) {
				DownloadTaskData dtd = new DownloadTaskData();
				dtd.setFileData(fileData);
				list.add(dtd);
			}
		}
	}

	protected void setValueByKey(String key, String value) {
		// Values are kept in the "userinfo" namespace of the application status.
		ApplicationStatus.getInstance().setValueByKey("userinfo", key, value);
	}

	protected String getValueByKey(String key) {
		return ApplicationStatus.getInstance().getValueByKey("userinfo", key);
	}

	protected abstract void addSaveUA(T data);

	protected abstract List<FileData> getFileData(T data);

	public abstract boolean updateFromServer(Context context, boolean isSync);

}
