/*
 * Contract for a download task identified by a key that can be started and stopped, reports
 * progress in percent and has listeners. run, finish and exception are the points where listeners
 * are notified; AbstractTask implements them by calling each registered listener.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public abstract interface ITask extends Cross {
	public abstract int getPercent();

	public abstract String getKey();

	public abstract void start();

	public abstract void stop();

	public abstract boolean isFinished();

	public abstract void addListener(@SuppressWarnings("rawtypes") ITaskListener<? extends ITask> listener);

	public abstract void removeListener(@SuppressWarnings("rawtypes") ITaskListener<? extends ITask> listener);

	public abstract void clearListener();

	public abstract void run();

	public abstract void finish();

	public abstract void exception(TaskException e);
}
