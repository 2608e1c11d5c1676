/*
 * Contract for the download manager, which holds DownloadTaskGroups by key. Tasks are added one at
 * a time or as a collection under a key, with or without a priority, and each add returns the
 * group. Groups can be found by key or by module id, removed by key, or listed. The manager also
 * starts its run loop, reports whether it is running, returns the next SegmentTask and refreshes
 * notifications.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.SegmentTask;

import java.util.Collection;

public abstract interface ITaskManager extends Cross {

	public abstract boolean isRunning();

	public abstract void startRun();

	public abstract DownloadTaskGroup getDownloadTaskGroup(String key);

	public abstract DownloadTaskGroup getDownloadTaskGroupById(String moduleId);

	public abstract DownloadTaskGroup addTask(DownloadTaskData downloadTaskData,
			DownloadTaskGroup.Priority priority);

	public abstract DownloadTaskGroup addTask(String key,
			Collection<DownloadTaskData> collection,
			DownloadTaskGroup.Priority priority);

	public abstract DownloadTaskGroup addTask(DownloadTaskData downloadTaskData);

	public abstract DownloadTaskGroup addTask(String key,
			Collection<DownloadTaskData> collection);

	public abstract DownloadTaskGroup removeTask(String key);

	public abstract void removeListener(
			@SuppressWarnings("rawtypes") ITaskListener<? extends ITask> listener);

	public abstract DownloadTaskGroup[] getGroups();

	public abstract SegmentTask searchSegmentTask();

	public abstract void refreshNotification();
}
