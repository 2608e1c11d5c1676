/*
 * Callbacks a task sends to its listeners, typed by the task class: run, finish, and exception
 * with the TaskException.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.connection.http.download.task.exception.TaskException;

public abstract interface ITaskListener<T> extends Cross {

	public abstract void onRun(T task);

	public abstract void onFinish(T task);

	public abstract void onException(T task, TaskException throwable);
}
