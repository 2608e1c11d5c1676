/*
 * Declares the statistics module: appending key-value messages and sending UA data, either to a
 * callback or returning a boolean.
 */
package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.UaCallBack;

import java.util.Map;

public interface IStatisticsProvider extends IModuleProvider {

	public void append(Map<String, String> statisticsMessages);

	public void sendUAData(UaCallBack callBack);
	
	public boolean sendUAData();
}
