/*
 * Accelerometer module that registers itself as the event listener on the cached accelerometer
 * sensor and fans each reading out to its observers. Observers are added with addObserver, and
 * registerListener starts delivery. onSensorChanged forwards the three axis values through
 * notifyChange, and release makes every observer release itself before the list is cleared. The
 * sensor is looked up once, from the shared sensor registry, when the provider is constructed.
 */
package com.fenrovel.component.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ISensorProvider;
import com.fenrovel.component.provider.impl.AccelerometerObserver;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * 传感器module
 * 
 * 
 * 
 */
public class SensorProvider extends AbstractModuleProvider implements ISensorProvider, SensorEventListener {

    private Vector<AccelerometerObserver> observers = new Vector<AccelerometerObserver>();

    private final SelroRixSensorManager selroRixSensorManager = SelroRixSensorManager.getInstance();
    /**
     * The cast holds because parseByType builds an AccelerometerSensor for this type. The field is
     * null on a device without an accelerometer.
     */
    private final AccelerometerSensor accelerometerSensor = (AccelerometerSensor) selroRixSensorManager.getSensor(Sensor.TYPE_ACCELEROMETER);

    public SensorProvider() {

    }

    /**
     * 加入一个观察者
     */
    public void addObserver(AccelerometerObserver observer) {
        if (observers != null) {
            observers.add(observer);
        }

    }

    private void removeObserverAll() {
        if (observers != null) {
            if (observers.size() > 0) {
                observers.removeAllElements();
            }
        }
    }

    @Override
    public void release() {
        if (observers != null) {
            if (observers.size() > 0) {
                Iterator<AccelerometerObserver> it = observers.iterator();
                while (it.hasNext()) {
                    it.next().realease();
                }
                removeObserverAll();
            }
        }
    }

    public int getCountObserver() {
        return observers.size();
    }

    public Vector<AccelerometerObserver> getObservers() {
        return observers;
    }

    void notifyChange(float x, float y, float z) {

        // Iterates over an array snapshot, so an observer added or removed during an update does
        // not disturb this pass.
        for (AccelerometerObserver o : observers.toArray(new AccelerometerObserver[observers.size()])) {
            o.update(x, y, z);
        }

    }

    @Override
    public void registerListener() {
        // With no accelerometer this throws rather than never delivering readings, while
        // unRegisterLitener simply does nothing in that case.
        if (accelerometerSensor != null){
            accelerometerSensor.registListener(this, SensorManager.SENSOR_DELAY_GAME);
        }else {
            throw new RuntimeException("the sensoreventListener registering occur error");
        }
    }

    @Override
    public void unRegisterLitener() {
        if (accelerometerSensor != null){
            accelerometerSensor.unregistListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // Readings are forwarded only for the accelerometer type, and values 0 to 2 are the x, y
        // and z axes.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            notifyChange(event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.sensor;
    }

}
