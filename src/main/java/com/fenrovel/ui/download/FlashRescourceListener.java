/*
 * Callbacks for a download's cancel, progress and finish with a local path, and error.
 */
package com.fenrovel.ui.download;

public interface FlashRescourceListener {
    public void onCancel();

    public void onFinish(String plocalPath);

    public void onRun(String plocalPath, int percent);

    public void onError();
}
