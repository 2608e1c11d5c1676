/*
 * Base for AsyncTask subclasses that logs, each time an instance is built, the name of the
 * constructing thread and the concrete subclass, so a task's origin appears in the log.
 */
package com.fenrovel.planting.utils;

import android.os.AsyncTask;
import android.os.Looper;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public abstract class SelrorixAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private final ILogger log = LoggerFactory.getLogger(getClass());

	public SelrorixAsyncTask() {
		super();
		log.info("init AsyncTask Thread:" + Thread.currentThread().getName()
				+ "  class:" + getClass().getName());
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			new RuntimeException("must ui thread");
		}
	}

}
