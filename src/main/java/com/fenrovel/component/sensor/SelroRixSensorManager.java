/*
 * A lazily created, process-wide registry that fetches the system SensorManager once and caches
 * one AbstractSensor per sensor type. Each sensor is built through parseByType the first time its
 * type is requested.
 */
package com.fenrovel.component.sensor;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.SparseArray;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

class SelroRixSensorManager {
    private static ILogger log = LoggerFactory.getLogger(SelroRixSensorManager.class);

    private static SelroRixSensorManager instance = null;

    private SparseArray<AbstractSensor> map = new SparseArray<AbstractSensor>();

    private SensorManager mSensorManager;

    /**
     * Double-checked locking: the outer check skips synchronization once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    static SelroRixSensorManager getInstance() {
        if (instance == null) {
            synchronized (SelroRixSensorManager.class) {
                if (instance == null) {
                    instance = new SelroRixSensorManager();
                }
            }
        }
        return instance;
    }

    private SelroRixSensorManager() {
        mSensorManager = (SensorManager) ApplicationStatus.getContext().getSystemService(Context.SENSOR_SERVICE);

    }

    AbstractSensor getSensor(int sensorType) {

        AbstractSensor sensor = map.get(sensorType);
        // Only a successfully built sensor is cached. An unsupported type stays absent, so each
        // later call retries parseByType, logs the error again and returns null.
        if (sensor == null) {
            sensor = AbstractSensor.parseByType(sensorType, mSensorManager);
            if (sensor != null) {
                log.debug("SelroRixSensorManager add a sensor:{}", sensor.getSensor().toString());
                map.put(sensorType, sensor);
            }
            if (sensor == null) {
                log.error("The device doesn't support this sensor, sensor type :{}", Integer.valueOf(sensorType));
            }
        }
        return sensor;
    }

}
