/*
 * Lazily created singleton that feeds accelerometer events into the shared observer list. At
 * construction it takes an accelerometer sensor from SelroRixSensorManager. registerListener
 * subscribes it at game-rate delay, and each accelerometer event's three values go to the
 * observers through notifyChange.
 */
package com.fenrovel.component.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorObserverable extends AbstractAccelerometerOberverable implements SensorEventListener {

	private static SensorObserverable instance = null;
	private SelroRixSensorManager selroRixSensorManager =  SelroRixSensorManager
			.getInstance();
	/**
	 * Looked up once per instance; a null result makes registerListener throw and
	 * unRegisterLitener do nothing.
	 */
	private AccelerometerSensor accelerometerSensor = (AccelerometerSensor) selroRixSensorManager.getSensor(1);
	
	private SensorObserverable(Context context) {

	}

	public static SensorObserverable getInstance(Context context) {
		if (instance == null) {
			// The context is not used by the constructor, so the argument of later calls has no
			// effect.
			instance = new SensorObserverable(context);
		}

		return instance;
	}


	public void registerListener() {
		if (accelerometerSensor != null) {
			accelerometerSensor.registListener(this, SensorManager.SENSOR_DELAY_GAME);
		} else {
			throw new RuntimeException(
					"the sensoreventListener registering occur error");
		}
	}

	public void unRegisterLitener(){
		if (accelerometerSensor != null) {
			accelerometerSensor.unregistListener(this);
		}
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events from other sensor types are ignored; values 0 to 2 are read only for
		// accelerometer events.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			notifyChange(event.values[0], event.values[1], event.values[2]);
		}
		
	}

}
