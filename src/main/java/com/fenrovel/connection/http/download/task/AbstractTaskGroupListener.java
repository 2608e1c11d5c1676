/*
 * Adapter for DownloadTaskGroup listeners: onRun and onException do nothing, so a subclass only
 * has to implement onFinish.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public abstract class AbstractTaskGroupListener implements ITaskListener<DownloadTaskGroup> {
	@Override
	public void onRun(DownloadTaskGroup t) {
	}

	@Override
	public void onException(DownloadTaskGroup t, TaskException throwable) {
	}
}
