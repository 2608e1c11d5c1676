/*
 * Shows toasts for download task events by posting work to a handler. Each method sends a Runnable
 * that asks the given ToastInfo to build a Toast for one event (start, finish, pause, resume or
 * error) and task ID. The toast is shown only if that callback returns one. Building and showing
 * the toast happen on the handler's thread, not the caller's.
 */
package com.fenrovel.connection.http.download;

import android.os.Handler;
import android.widget.Toast;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.exception.TaskException;

/**
 * The class has package visibility, so only code in this package can create or use it directly.
 */
class DefaultToastManager implements IToastManager {
    private static ILogger log = LoggerFactory.getLogger(DefaultToastManager.class);
    /** The handler. */
    private Handler handler;

    DefaultToastManager(Handler handler) {
        // Rejecting null here keeps the handler field non-null for the object's whole life.
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null!");
        } else {
            this.handler = handler;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.IToastManager#showExceptionToast(com.fenrovel.connection.http.download.ToastInfo,
     * java.lang.String, com.fenrovel.connection.http.download.task.exception.TaskException)
     */
    @Override
    public void showExceptionToast(final ToastInfo toastInfo, final String taskID, final TaskException taskException) {
        // The ToastInfo, task ID and exception are captured as they are now, and the callback runs
        // later, when the handler processes the posted Runnable.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null return from onError means no toast for this error, so ToastInfo alone
                    // decides whether the user sees anything.
                    Toast toast = toastInfo.onError(taskID, taskException);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            log.error("[showExceptionToast] [when show Exception toast] [handler is null]");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.IToastManager#showStartToast(com.fenrovel.connection.http.download.ToastInfo,
     * java.lang.String)
     */
    @Override
    public void showStartToast(final ToastInfo toastInfo, final String taskID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The start toast is built only when the Runnable runs, not when this method
                    // is called.
                    Toast toast = toastInfo.onStart(taskID);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            log.error("[showStartToast] [when show start toast] [handler is null]");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.IToastManager#showFinishToast(com.fenrovel.connection.http.download.ToastInfo,
     * java.lang.String)
     */
    @Override
    public void showFinishToast(final ToastInfo toastInfo, final String taskID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // As with the other events, a null Toast from onFinish is skipped without any
                    // log.
                    Toast toast = toastInfo.onFinish(taskID);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            log.error("[showFinishToast] [when show finish toast] [handler is null]");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.IToastManager#showPauseToast(com.fenrovel.connection.http.download.ToastInfo,
     * java.lang.String)
     */
    @Override
    public void showPauseToast(final ToastInfo toastInfo, final String taskID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the toast is handled here, and the task itself is not paused by this
                    // class.
                    Toast toast = toastInfo.onPause(taskID);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            log.error("[showPauseToast] [when show pause toast] [handler is null]");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenrovel.connection.http.download.IToastManager#showResumeToast(com.fenrovel.connection.http.download.ToastInfo,
     * java.lang.String)
     */
    @Override
    public void showResumeToast(final ToastInfo toastInfo, final String taskID) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Resume follows the same pattern: the toast is built on the handler's thread
                    // and skipped when it is null.
                    Toast toast = toastInfo.onResume(taskID);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            log.error("[showResumeToast] [when show resume toast] [handler is null]");
        }
    }
}
