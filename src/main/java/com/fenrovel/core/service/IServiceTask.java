package com.fenrovel.core.service;

import com.fenrovel.connection.http.download.task.exception.TaskException;

/**
 * A query sent to the server whose result is waited for.
 */
public interface IServiceTask {

	Object get() throws TaskException;

	Object get(long timeout) throws TaskException;
}
