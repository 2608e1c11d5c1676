/*
 * Callbacks a smooth progress bar uses to report progress and completion.
 */
package com.fenrovel.ui.progress;

public interface SmoothProgressListener {
    public void onProgress(int progress);
    public void onProgressFinish();
}
