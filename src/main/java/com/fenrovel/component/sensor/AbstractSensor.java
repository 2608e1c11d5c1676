/*
 * Wraps one platform Sensor and its SensorManager, keeping a duplicate-free list of the listeners
 * registered through it and passing each register and unregister call on to the system service.
 * parseByType is the only factory, and it builds a subclass for the accelerometer type alone. The
 * sensor registry calls that factory, and the provider registers itself through the
 * package-private methods.
 */
package com.fenrovel.component.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractSensor {
    private static ILogger log = LoggerFactory.getLogger(AbstractSensor.class);


    private Sensor mSensor;
    private List<SensorEventListener> sensorEventListenerList;
    private SensorManager mSensorManager;

    /**
     * Both arguments are required, so a null fails here instead of at the first registration.
     */
    AbstractSensor(SensorManager sensorManager, Sensor sensor) {
        if (sensorManager == null) {
            throw new IllegalArgumentException("The sensorManager object can't be null!");
        }
        if (sensor == null) {
            throw new IllegalArgumentException("The sensor object can't be null!");
        }
        mSensorManager = sensorManager;
        mSensor = sensor;
        sensorEventListenerList = new ArrayList<SensorEventListener>();
    }

    void registListener(SensorEventListener listener, int rate) {
        registListener(listener, rate, null);
    }

    /**
     * The list only prevents duplicate entries and drives the logging. The system registration
     * runs on every call, even when the listener was already in the list. rate is passed through
     * as the platform delay constant, for example SENSOR_DELAY_GAME.
     */
    private void registListener(SensorEventListener listener, int rate, Handler handler) {
        if (!sensorEventListenerList.contains(listener)) {
            sensorEventListenerList.add(listener);
            log.debug("AbstractSensor regist a listener:{}", listener.toString());
        }
        mSensorManager.registerListener(listener, mSensor, rate, handler);
    }

    /**
     * Unregisters from this sensor only, and calls the system service even when the listener was
     * never in the list.
     */
    void unregistListener(SensorEventListener listener) {
        if (sensorEventListenerList.contains(listener)) {
            sensorEventListenerList.remove(listener);
            log.debug("AbstractSensor unregist a listener:{}", listener.toString());
        }
        mSensorManager.unregisterListener(listener, mSensor);
    }

    public Sensor getSensor() {
        return mSensor;
    }

    /**
     * Only the accelerometer type is built; any other type returns null. On a device with no
     * accelerometer, getDefaultSensor returns null and this method returns null.
     */
    static AbstractSensor parseByType(int sensorType, SensorManager sensorManager) {
        AbstractSensor sensor = null;
        switch (sensorType) {
            case AccelerometerSensor.TYPE:
                Sensor defaultSensor = sensorManager.getDefaultSensor(sensorType);
                if (defaultSensor != null) {
                    sensor = new AccelerometerSensor(sensorManager, defaultSensor);
                }
                break;
            default:
                break;
        }
        return sensor;
    }
}
