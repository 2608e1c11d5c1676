package com.fenrovel.component.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The phone the tests run on has an accelerometer, as phones do: the app builds its SensorProvider
 * at start and that needs one. Robolectric's sensor manager starts with no sensors. Set for every
 * test in robolectric.properties.
 */
@Implements(SensorManager.class)
public class ShadowPhoneSensorManager extends ShadowSensorManager {

	@Implementation
	@Override
	protected Sensor getDefaultSensor(int type) {
		if (type == Sensor.TYPE_ACCELEROMETER && getSensorList(type).isEmpty()) {
			addSensor(ShadowSensor.newInstance(type));
		}
		return super.getDefaultSensor(type);
	}
}
