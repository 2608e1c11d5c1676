/*
 * Exposes the service module to the module framework and forwards each call to one SessionService,
 * but only while isEnable() is true. When the module is disabled, queries still return a task
 * object whose get calls yield null at once, and initialize or reset calls do nothing.
 */
package com.fenrovel.core.service;

import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IServiceProvider;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.core.service.session.SessionService;

public class ServiceProvider extends AbstractModuleProvider implements IServiceProvider {
	/**
	 * service session
	 */
	private final SessionService sessionService = new SessionService();

	/**
	 * get query task
	 */
	@Override
	public IServiceTask toQuery(IServiceParameters p) {
		// A disabled module returns a non-null stub, so callers can call get without a null check
		// and simply receive null.
		return isEnable() ? sessionService.toQuery(p) : new IServiceTask() {
			@Override
			public Object get(long timeout) throws TaskException{
				return null;
			}
			@Override
			public Object get() throws TaskException {
				return null;
			}
		};
	}

	/**
	 * service module initialize
	 */
	@Override
	public void initialize(IServiceParameters p, long delay) {
		if (isEnable()) {
			sessionService.initialize(delay);
		}
	}

	/**
	 * service module reInitialize
	 */
	@Override
	public void reInitialize(IServiceParameters p) {
		if (isEnable()) {
			sessionService.reInitialize();
		}
	}

	/**
	 * module name
	 */
	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.service;
	}

}
