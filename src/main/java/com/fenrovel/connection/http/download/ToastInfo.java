/*
 * Passes each download event (start, error, finish, pause and resume) to the toast drawer and
 * returns the Toast the drawer makes; nothing here calls show on it.
 */
package com.fenrovel.connection.http.download;

import android.widget.Toast;

import com.fenrovel.connection.http.download.task.IToastDrawer;
import com.fenrovel.connection.http.download.task.exception.TaskException;

class ToastInfo {

    /**
     * Must be set through setToastDrawer before any event method, since each one calls it
     * directly.
     */
    private IToastDrawer toastDrawer;

    public void setToastDrawer(IToastDrawer toastDrawer) {
        this.toastDrawer = toastDrawer;
    }

    Toast onStart(String taskID) {
        return this.toastDrawer.onStart(taskID);
    }

    Toast onError(String taskID, TaskException e) {
        return this.toastDrawer.onError(taskID, e);
    }

    Toast onFinish(String taskID) {
        return this.toastDrawer.onFinish(taskID);
    }

    Toast onPause(String taskID) {
        return this.toastDrawer.onPause(taskID);
    }

    Toast onResume(String taskID) {
        return this.toastDrawer.onResume(taskID);
    }

}
