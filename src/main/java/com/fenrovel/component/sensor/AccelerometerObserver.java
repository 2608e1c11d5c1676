/*
 * Callback for accelerometer readings and for releasing the observer's resources.
 */
package com.fenrovel.component.sensor;

public interface AccelerometerObserver {

	public void realease();

	public void update(float xdata, float ydata, float zdata);

}
