/*
 * Keeps a wallpaper's update package in step with the server and downloads the files it needs.
 * updateFromServer sends the local row and the last stored update time, stores the reply in the
 * document store under wallpaper_update, downloads missing files, and only then saves the reply's
 * time. read and isDownloadFinish serve callers that later use the stored reply.
 * isNeedAndDownloadWallpaper separately replaces the wallpaper zip when the local hash differs
 * from the stored server hash. Download waits block the calling thread on a latch.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateContentData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUpdateProtocol;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.RefreshWallpaperSchedulePerference;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class WallpaperUpdateHandler {

    private static WallpaperUpdateHandler handler = null;

    /**
     * Preference key holding the time value from the last update reply, sent with the next
     * request.
     */
    private static final String FLAG = "WALLPAPER_UPDATE_FLAG";

    public static WallpaperUpdateHandler getHandler() {
	if (handler == null) {
	    handler = new WallpaperUpdateHandler();
	}
	return handler;
    }

    /**
     * Wait limit for the update query's get: 1000 * 30 = 30000.
     */
    private static final long TIME = 1000 * 30;

    private final ILogger log = LoggerFactory.getLogger(WallpaperUpdateHandler.class);

    public void updateFromServer(final String wallpaper_id) {
	WallpaperLocalData wallpaperLocalData;
	this.log.debug("updateFromServer start");
	try {
	    wallpaperLocalData = ProviderFactory.getDBProvider().getWallpaperDatabase().query(wallpaper_id);
	    SimpleWallpaperUpdateProtocol protocol = new SimpleWallpaperUpdateProtocol();
	    protocol.setWallpaper_id(wallpaper_id);
	    protocol.setWallpaperLocalData(wallpaperLocalData);
	    // An empty string is sent when no time has been saved yet.
	    protocol.setTime(RefreshWallpaperSchedulePerference.getInstance().getString(WallpaperUpdateHandler.FLAG, ""));
	    SimpleProtocolParameters parameters = new SimpleProtocolParameters(protocol);
	    parameters.setCallback(new IProtocolCallBack() {
		@Override
		public void handleError() {

		}

		@Override
		public void handleSimpleData(SimpleData simpleData) {
		    WallpaperUpdateHandler.this.log.debug("updateFromServer save start");
		    SimpleWallpaperUpdateProtocol resultProtocol = (SimpleWallpaperUpdateProtocol) simpleData;
		    // The reply is stored before downloading so that read sees it. The time is saved after
		    // checkAndDownload returns, which happens on download finish and on a download
		    // exception alike.
		    WallpaperUpdateHandler.this.write(wallpaper_id, resultProtocol);
		    WallpaperUpdateHandler.this.checkAndDownload(resultProtocol);
		    RefreshWallpaperSchedulePerference.getInstance().putString(WallpaperUpdateHandler.FLAG, resultProtocol.getTime());
		    WallpaperUpdateHandler.this.log.debug("updateFromServer save end");
		}
	    });
	    ProviderFactory.getServiceProvider().toQuery(parameters).get(WallpaperUpdateHandler.TIME);
	} catch (Exception e) {
	    this.log.error("", e);
	} finally {
	    this.log.debug("updateFromServer end");
	}
    }

    /**
     * Returns false when there is no stored reply, no server row in it, no local row, a local row
     * with no hash, or matching hashes. Otherwise it downloads the server zip and returns true
     * once the download finishes or fails.
     */
    public boolean isNeedAndDownloadWallpaper(final String wallpaper_id) {
	SimpleWallpaperUpdateProtocol protocol = this.read(wallpaper_id);
	if (null == protocol || null == protocol.getWallpaperLocalData()) {
	    return false;
	}
	final WallpaperLocalData serverData = protocol.getWallpaperLocalData();
	final WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider().getWallpaperDatabase();
	WallpaperLocalData clientData = wallpaperDatabase.query(wallpaper_id);
	// A null local hash is treated as nothing to update.
	if (null != clientData && clientData.getHash() != null && !clientData.getHash().equals(serverData.getHash())) {
	    try {
		final CountDownLatch latch = new CountDownLatch(1);
		DownloadTaskData downloadTaskData = new DownloadTaskData();
		downloadTaskData.setFileData(serverData.getZip_file());

		DownloadTaskGroup group = DownloadTaskManager.getManager().addTask(downloadTaskData);
		group.addListener(new AbstractTaskGroupListener() {
		    @Override
		    public void onException(DownloadTaskGroup group, TaskException exp) {
			latch.countDown();
		    }

		    @Override
		    public void onFinish(DownloadTaskGroup group) {
			// On success the resource handler is told, and the server's row replaces the local one
			// so the next comparison sees matching hashes.
			WallpaperResourceHandler.getHandler().downloadZipFinish(wallpaper_id);
			wallpaperDatabase.updateOrInsertPaper(serverData);
			latch.countDown();
		    }

		    @Override
		    public void onRun(DownloadTaskGroup group) {

		    }
		});
		group.start();
		// Waits with no timeout; only the finish or exception callback releases it.
		latch.await();
	    } catch (Exception e) {
		this.log.error("", e);
	    }
	    return true;
	}
	return false;
    }

    /**
     * Returns null when nothing is stored for the id or the stored object is of another type.
     */
    public SimpleWallpaperUpdateProtocol read(String wallpaper_id) {
	Object obj = ProviderFactory.getDocumentProvider().getDocumentData("wallpaper_update", wallpaper_id);
	SimpleWallpaperUpdateProtocol protocol;
	if (obj instanceof SimpleWallpaperUpdateProtocol) {
	    protocol = (SimpleWallpaperUpdateProtocol) obj;
	} else {
	    protocol = null;
	}
	return protocol;
    }

    /**
     * True when no file named by the stored reply is missing locally.
     */
    public boolean isDownloadFinish(SimpleWallpaperUpdateProtocol protocol) {
	List<DownloadTaskData> downloadTaskDatas = this.getDownloadTaskDataList(protocol);
	return downloadTaskDatas.size() == 0;
    }

    public void downloadAll(String wallpaper_id) {
	SimpleWallpaperUpdateProtocol protocol = this.read(wallpaper_id);
	if (null == protocol) {
	    return;
	}
	this.checkAndDownload(protocol);
    }

    /**
     * Collects every content file of every update entry, then keeps those whose local path doesn't
     * exist, one task per path. Example: entries naming a.png, a.png and b.png, with b.png already
     * on disk, give one task for a.png.
     */
    private List<DownloadTaskData> getDownloadTaskDataList(SimpleWallpaperUpdateProtocol protocol) {
	List<FileData> fileDataList = new ArrayList<FileData>();
	for (WallpaperUpdateData wallpaperUpdateData : protocol.getUpdateList()) {
	    List<WallpaperUpdateContentData> contentList = wallpaperUpdateData.getContentList();
	    for (WallpaperUpdateContentData wallpaperUpdateContentData : contentList) {
		FileData fileData = wallpaperUpdateContentData.getContentFile();
		fileDataList.add(fileData);
	    }
	}
	List<DownloadTaskData> list = new ArrayList<DownloadTaskData>();
	Set<String> set = new HashSet<String>();
	for (FileData fileData : fileDataList) {
	    if (!set.contains(fileData.getPath()) && !FileUtils.isFileExist(PathUtils.getLocalPath(fileData.getPath()))) {
		DownloadTaskData downloadTaskData = new DownloadTaskData();
		downloadTaskData.setFileData(fileData);
		list.add(downloadTaskData);
		set.add(fileData.getPath());
	    }
	}
	return list;
    }

    private void checkAndDownload(SimpleWallpaperUpdateProtocol protocol) {
	// The start is marked before checking, so a start is recorded even when nothing needs
	// downloading.
	RefreshWallpaperSchedulePerference.getInstance().setDownloadStart();
	List<DownloadTaskData> list = this.getDownloadTaskDataList(protocol);
	if (list.size() > 0) {
	    final CountDownLatch latch = new CountDownLatch(1);
	    DownloadTaskGroup group = DownloadTaskManager.getManager().addTask("wallpaper-update", list);
	    group.addListener(new AbstractTaskGroupListener() {
		@Override
		public void onException(DownloadTaskGroup group, TaskException exp) {
		    // A failed group only releases the latch; download end is not marked.
		    latch.countDown();
		}

		@Override
		public void onFinish(DownloadTaskGroup group) {
		    RefreshWallpaperSchedulePerference.getInstance().setDownloadEnd();
		    latch.countDown();
		}

		@Override
		public void onRun(DownloadTaskGroup group) {

		}
	    });
	    group.start();
	    try {
		latch.await();
	    } catch (Exception e) {
		this.log.error("", e);
	    }
	} else {
	    // Nothing is missing, so the end is marked at once.
	    RefreshWallpaperSchedulePerference.getInstance().setDownloadEnd();
	}
    }

    /**
     * Stores under the same wallpaper_update key and id that read uses.
     */
    private void write(String wallpaper_id, SimpleWallpaperUpdateProtocol protocol) {
	this.log.debug("write wallpaper_update {} start", wallpaper_id);
	ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_update", wallpaper_id, protocol);
	this.log.debug("write wallpaper_update {} end", wallpaper_id);
    }

}
