/*
 * Receives the number of downloads whenever the queue state changes.
 */
package com.fenrovel.ui.download;

public interface ResourceDownloadQueueStateListener {
    public void onDownloadCountChanged(int totalDownloadSize);

}
