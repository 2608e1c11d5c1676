/*
 * Callback a module implements to initialise itself for a process type and list functions to
 * disable or enable.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.component.Function;

public interface ApplicationCall {
	public void initModule(PhoneSystemStatus.PROCESS_TYPE process_type);

	public Function[] disableFunctions();

	public Function[] enableFunctions();
}
