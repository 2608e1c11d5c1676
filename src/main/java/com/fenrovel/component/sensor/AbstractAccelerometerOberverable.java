/*
 * Keeps the accelerometer observers and passes readings out to them. The list is static, so every
 * subclass instance shares one registry. release tells each observer to release and then empties
 * the list.
 */
package com.fenrovel.component.sensor;

import java.util.Vector;

abstract class AbstractAccelerometerOberverable {

	private static Vector<AccelerometerObserver> observers = new Vector<AccelerometerObserver>();

	// 添加观察者
	public void addObserver(AccelerometerObserver observer) {
		if (observers != null) {
			observers.add(observer);
		}
	}

	// 删除所有的观察者注册
	private void removeObserverAll() {
		if (observers != null && observers.size() > 0)
			observers.removeAllElements();
	}

	// 释放
	public void release() {
		if (observers != null && observers.size() > 0) {
			for (AccelerometerObserver o : observers) {
				o.realease();
			}
			removeObserverAll();
		}
	}

	public int getCountObserver() {
		return observers.size();
	}

	public Vector<AccelerometerObserver> getObservers() {
		return observers;
	}

	void notifyChange(float xdata, float ydata, float zdata) {
		// Loops over a snapshot array, so an observer that adds or removes observers inside update
		// does not disturb the loop.
		AccelerometerObserver[] aos = observers.toArray(new AccelerometerObserver[observers
				.size()]);
		for (AccelerometerObserver o : aos) {
			o.update(xdata, ydata, zdata);
		}
	}

}
