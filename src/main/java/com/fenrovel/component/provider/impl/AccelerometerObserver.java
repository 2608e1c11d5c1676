/*
 * Callback contract for accelerometer readings and for releasing an observer's resources.
 */
package com.fenrovel.component.provider.impl;

public abstract interface AccelerometerObserver {

    public void update(float x, float y, float z);

    public void realease();
}
