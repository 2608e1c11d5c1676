/*
 * Wraps a ResultWaiter so a caller can block, for a bounded time, on the reply to a request that
 * has already been sent. Each failure of the wait first notifies the request's callback through
 * handleError and is then rethrown as a TaskException carrying a matching TaskError.
 */
package com.fenrovel.core.service;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.core.service.session.request.ResultParseException;
import com.fenrovel.core.service.session.request.ResultWaiter;
import com.fenrovel.xml.protocol.IProtocolCallBack;

import java.util.concurrent.TimeoutException;

/**
 * 
 * service task
 * 
 */
public class ServiceTask implements IServiceTask {
	private static ILogger logger = LoggerFactory.getLogger(ServiceTask.class);

	/**
	 * service result waiter
	 */
	private ResultWaiter waiter;

	/***
	 * 获取需要查询的数据,超时未获取到则抛出超时异常
	 * 
	 * @param timeout 等待结果的超时时间(毫秒)
	 */
	@Override
	public Object get(long timeout) throws TaskException {
		try {
			Object res = null;
			// With no waiter there is nothing to wait on, so null is returned instead of an
			// exception.
			if (waiter != null) {
				waiter.setTimeout(timeout);
				res = waiter.awaitResult();
			} else {
				logger.error("ResultWaiter waiter is null ,can't get!!return null");
			}
			return res;
		} catch (InterruptedException e) {
			notifyError();
			throw new TaskException(TaskError.taskStop, e);
		} catch (ResultParseException e) {
			notifyError();
			throw new TaskException(TaskError.connectionError, e);
		} catch (TimeoutException e) {
			notifyError();
			throw new TaskException(TaskError.timeout, e);
		}
	}

	/**
	 * Only reached from the catch blocks, which follow a waiter call, so waiter is non-null here.
	 */
	private void notifyError() {
		final IProtocolCallBack callBack = waiter.getCallback();
		if (callBack != null) {
			callBack.handleError();
		}
	}

	/**
	 * ServiceTask TASK interface实现
	 */
	@Override
	public Object get() throws TaskException {
		// The default wait is 90000 ms, that is 90 seconds.
		return get(90000L);
	}

	/**
	 * service task
	 */
	public ServiceTask(ResultWaiter waiter) {
		this.waiter = waiter;
	}
}
