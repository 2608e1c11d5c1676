package com.fenrovel.component.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

class AccelerometerSensor extends AbstractSensor {
    /**
     * Key used by parseByType and by SelroRixSensorManager's cache.
     */
    final static int TYPE = Sensor.TYPE_ACCELEROMETER;

    AccelerometerSensor(SensorManager sensorManager, Sensor sensor) {
        super(sensorManager, sensor);
    }
}
