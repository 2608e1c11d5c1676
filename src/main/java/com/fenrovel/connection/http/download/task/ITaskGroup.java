/*
 * A group of downloads: tasks are added from DownloadTaskData, and the group can be asked for a
 * SegmentTask and reports its overall percent.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.SegmentTask;

public abstract interface ITaskGroup {

    public abstract void addTask(DownloadTaskData downloadTaskData);

    public abstract SegmentTask searchSegmentTask();

    public abstract int getPercent();
}
