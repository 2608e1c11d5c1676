/*
 * Declares the sensor module: adding accelerometer observers, registering and unregistering its
 * listener, and releasing it.
 */
package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.AccelerometerObserver;

public interface ISensorProvider extends IModuleProvider {
	public void addObserver(AccelerometerObserver observer);
	public void registerListener();
	public void unRegisterLitener();
	public void release();
}
