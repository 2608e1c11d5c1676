/*
 * Shows toasts at the start, pause, resume, finish and error points of a download, given a group's
 * ToastInfo and task id. The manager hands every group one shared instance.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.connection.http.download.task.exception.TaskException;

public interface IToastManager {

	void showStartToast(ToastInfo toastInfo, String taskId);

	void showPauseToast(ToastInfo toastInfo, String taskId);

	void showResumeToast(ToastInfo toastInfo, String taskId);

	void showFinishToast(ToastInfo toastInfo, String taskId);

	void showExceptionToast(ToastInfo toastInfo, String taskId,
			TaskException taskException);

}
