/*
 * Supplies the download notification layer with per-task data. put records a task's URL, file path
 * and a fresh notification ID, and the overridden getters look these up by task ID. The maps are
 * created lazily on the first put, so before any put the getters return 0 or an empty string.
 */
package com.fenrovel.component.jumper;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.AbstractApkNotificationDrawer;

import java.util.HashMap;
import java.util.Map;

public class DownloadApkNotificationDrawer extends AbstractApkNotificationDrawer {
	private static ILogger log = LoggerFactory.getLogger(DownloadApkNotificationDrawer.class);
	private Map<String, String> filePathMap;
	private Map<String, String> urlMap;
	private Map<String, Integer> notificationIdMap;

	@Override
	public int getID(String taskID) {
		// An unknown task ID and a missing earlier put both give ID 0.
		Integer id = notificationIdMap == null ? null : notificationIdMap.get(taskID);
		return id == null ? 0 : id;
	}
	
	@Override
	protected String getApkPath(String taskId) {
		// The path stays empty until the first put; after that, the stored file path is resolved
		// as the download resolved it.
		String apkFilePath = "";
		if (filePathMap == null) {
			log.debug("[getApkPath] [taskid:{}] [path:{}]", taskId, apkFilePath);
		} else {
			// After the first put, an unknown task ID passes null to PathUtils.getLocalPath.
			apkFilePath = PathUtils.getLocalPath(filePathMap.get(taskId));
			log.debug("[getApkPath] [taskid:{}] [path:{}]", taskId, apkFilePath);
		}
		return apkFilePath;
	}

	@Override
	protected String getTitleName(String taskId) {
		String filename = "";
		if (urlMap == null) {
			filename = "";
		} else {
			String url = urlMap.get(taskId);
			filename = DownloadManagerJumper.getFilename(url);
		}
		return filename;
	}
	
	public void put(String taskId, String url, String filePath) {
		if (urlMap == null) {
			urlMap = new HashMap<String, String>();
		}
		if (notificationIdMap == null) {
			notificationIdMap = new HashMap<String, Integer>();
		}
		if (filePathMap == null) {
			filePathMap = new HashMap<String, String>();
		}
		urlMap.put(taskId, url);
		// Calling put again with the same task ID overwrites all three entries and assigns a new
		// notification ID.
		notificationIdMap.put(taskId, nextNotificationId());
		filePathMap.put(taskId, filePath);
	}
}
