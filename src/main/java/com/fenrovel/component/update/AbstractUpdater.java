/*
 * Runs one update round on a new thread: update stores the auto flag and starts the thread, which
 * queries the server with a 60-second wait and gathers one download task per item file of each
 * listed content the answer holds. The tasks form one named group with this object as its
 * listener, and the progress bar is shown with a cancel action that stops the group. The group's
 * onRun, onFinish and onException callbacks then drive the progress bar and the final Updater
 * result.
 */
package com.fenrovel.component.update;

import android.content.DialogInterface;

import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateItemData;
import com.fenrovel.common.data.simple.protocol.SimpleUpdateProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.xml.protocol.SessionParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * One update round on its own thread: asks the server (get:update) which files the contents named
 * in getContentList have, downloads them as one group and reports through the Updater callbacks:
 * latest when there is nothing to fetch, error when the server gives no answer, success or
 * downloadFailure when the download ends.
 */
public abstract class AbstractUpdater extends AbstractTaskGroupListener implements Updater {

	/**
	 * The longest wait, in milliseconds, for the get:update answer.
	 */
	private static final long TIMEOUT = 60 * 1000;

	private final ILogger log = LoggerFactory.getLogger(AbstractUpdater.class);

	private final List<String> contentList = new ArrayList<String>();

	/**
	 * Set by update before the thread starts and passed to showProgressBar.
	 */
	private boolean auto;

	public List<String> getContentList() {
		return contentList;
	}

	public boolean isAuto() {
		return auto;
	}

	public void update(boolean auto) {
		this.auto = auto;
		new Thread("update") {
			@Override
			public void run() {
				check();
			}
		}.start();
	}

	private void check() {
		// Stays null when the query throws, so a failure and a wrong answer type both take the
		// error path below.
		Object result = null;
		try {
			SessionParameters parameters = new SessionParameters("interactive", "jabber:iq:interactive", "get:update");
			result = ProviderFactory.getServiceProvider().toQuery(parameters).get(TIMEOUT);
		} catch (Exception e) {
			log.error("", e);
		}
		if (!(result instanceof SimpleUpdateProtocol)) {
			error(null);
			return;
		}
		List<DownloadTaskData> list = new ArrayList<DownloadTaskData>();
		for (String name : contentList) {
			// A listed content missing from the answer adds no tasks.
			UpdateContentData content = ((SimpleUpdateProtocol) result).getContentMap().get(name);
			if (content != null) {
				for (UpdateItemData item : content.getItemMap().values()) {
					DownloadTaskData data = new DownloadTaskData();
					data.setFileData(item.getFileData());
					list.add(data);
				}
			}
		}
		// A listed content whose items are all absent ends as latest, the same as an empty answer.
		log.info("[update] [contents:{}] [files:{}]", contentList, list.size());
		if (list.isEmpty()) {
			latest();
			return;
		}
		// The group name shows the list, e.g. "update-[wallpaper, theme]".
		final DownloadTaskGroup group = DownloadTaskManager.getManager().addTask("update-" + contentList, list);
		// The listener is added before start, so callbacks from the start of the group are
		// received.
		group.addListener(this);
		showProgressBar(auto, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				group.stop();
			}
		});
		group.start();
	}

	@Override
	public void onRun(DownloadTaskGroup group) {
		// Each run callback moves the progress bar to the group's percent.
		setProgressBar(group.getPercent());
	}

	@Override
	public void onFinish(DownloadTaskGroup group) {
		// The bar is closed before success or downloadFailure is reported.
		shundownProgressBar();
		success();
	}

	@Override
	public void onException(DownloadTaskGroup group, TaskException exception) {
		shundownProgressBar();
		downloadFailure();
	}
}
