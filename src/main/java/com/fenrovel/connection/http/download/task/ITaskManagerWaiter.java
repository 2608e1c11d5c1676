/*
 * One callback through which a finished SegmentTask is reported to its waiter.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.connection.http.download.SegmentTask;

public abstract interface ITaskManagerWaiter extends Cross {

	public abstract void finish(SegmentTask segmentTask);
}
