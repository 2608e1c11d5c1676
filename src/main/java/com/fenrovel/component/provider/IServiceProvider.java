/*
 * Declares the service module: initializing with parameters after a given delay, re-initializing,
 * and building an IServiceTask query from the same parameter type.
 */
package com.fenrovel.component.provider;

import com.fenrovel.core.service.IServiceParameters;
import com.fenrovel.core.service.IServiceTask;

public interface IServiceProvider extends IModuleProvider {
	void initialize(IServiceParameters iServiceRequest, long delay);
	void reInitialize(IServiceParameters iServiceRequest);
	IServiceTask toQuery(IServiceParameters iServiceRequest);
}
