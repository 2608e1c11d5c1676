/*
 * Base for download tasks. It holds a key, a status that starts at stop, a force-download flag, a
 * creation time and a list of listeners. run, finish and exception call each listener in the order
 * it was added. Any exception a listener throws is logged, so the remaining listeners still run.
 * finish and exception set the status before calling listeners, and once the status is finish,
 * setStatus ignores every later change.
 */
package com.fenrovel.connection.http.download.task;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.exception.TaskException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTask implements ITask {

	private final ILogger log = LoggerFactory.getLogger(this.getClass());

	private final String tkey;
	private PhoneSystemStatus.DownloadStatus status;
	private boolean forceDownload;
	@SuppressWarnings("rawtypes")
	private final List<ITaskListener> listeners;
	private long startTime;

	public AbstractTask(String tKey) {
		this.status = PhoneSystemStatus.DownloadStatus.stop;
		this.forceDownload = false;
		this.listeners = new ArrayList<ITaskListener>();
		this.tkey = tKey;
		// getActiveTime counts from construction; 1500 ms after the constructor runs it returns
		// about 1500.
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + getKey() + ":"
				+ getStatus();
	}

	public String getKey() {
		return tkey;
	}

	public boolean isForceDownload() {
		return forceDownload;
	}

	public void setForceDownload(boolean forceDownload) {
		this.forceDownload = forceDownload;
	}

	public synchronized void removeListeners() {
		this.listeners.clear();
	}

	public boolean isStoped() {
		return getStatus() == PhoneSystemStatus.DownloadStatus.stop;
	}

	public boolean isStarted() {
		return getStatus() == PhoneSystemStatus.DownloadStatus.start;
	}

	public synchronized PhoneSystemStatus.DownloadStatus getStatus() {
		return status;
	}

	public synchronized void setStatus(PhoneSystemStatus.DownloadStatus status) {
		// finish is final: a later exception() or stop request leaves the status at finish.
		if (this.status == PhoneSystemStatus.DownloadStatus.finish) {
			return;
		}
		this.status = status;
	}

	public long getActiveTime() {
		return System.currentTimeMillis() - this.startTime;
	}

	public void addListener(ITaskListener<? extends ITask> listener) {
		// contains uses equals, so a listener equal to one already registered is not added twice.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	@SuppressWarnings("rawtypes")
	public void removeListener(ITaskListener<? extends ITask> listener) {
		this.listeners.remove(listener);
	}

	public void clearListener() {
		listeners.clear();
	}

	@SuppressWarnings("unchecked")
	public final void run() {
		// The size is read on every pass, so a listener added by an earlier listener during the
		// same pass is also called.
		for (int i = 0; i < listeners.size(); i++) {
			try {
				ITaskListener<AbstractTask> listener = listeners.get(i);
				listener.onRun(this);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public final void finish() {
		setStatus(PhoneSystemStatus.DownloadStatus.finish);
		for (int i = 0; i < listeners.size(); i++) {
			try {
				ITaskListener<AbstractTask> listener = listeners.get(i);
				log.debug("[finish()] [this class name:{}] [target class name:{}]",this.getClass().getName(),listener.getClass().getName());
				listener.onFinish(this);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public final void exception(TaskException throwable) {
		setStatus(PhoneSystemStatus.DownloadStatus.stop);
		for (int i = 0; i < listeners.size(); i++) {
			try {
				ITaskListener<AbstractTask> listener = listeners.get(i);
				listener.onException(this, throwable);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
}
