package com.fenrovel.connection.http.download;

import com.fenrovel.connection.http.download.task.exception.TaskException;

/**
 * One toast hook per download stage. The exception hook also receives the failure.
 */
public interface IToastManager {

	void showStartToast(ToastInfo toastInfo, String defaultName);

	void showPauseToast(ToastInfo toastInfo, String defaultName);

	void showResumeToast(ToastInfo toastInfo, String defaultName);

	void showFinishToast(ToastInfo toastInfo, String defaultName);

	void showExceptionToast(ToastInfo toastInfo, String defaultName,
			TaskException taskException);

}
