/*
 * Supplies a Toast for each download event of a task, namely start, pause, resume, finish and
 * error, each chosen by task id.
 */
package com.fenrovel.connection.http.download.task;

import android.widget.Toast;

import com.fenrovel.connection.http.download.task.exception.TaskException;

public abstract interface IToastDrawer 
{

	public abstract Toast onFinish(String taskId);

	public abstract Toast onError(String taskId, TaskException e);

	public abstract Toast onPause(String taskId);

	public abstract Toast onResume(String taskId);

	public abstract Toast onStart(String taskId);

}
