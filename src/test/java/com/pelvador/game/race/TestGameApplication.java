package com.pelvador.game.race;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part before the app starts; Robolectric uses this class in place of GameApplication.
 * Every test is a new install in a new process here: the app's data folder starts empty, the
 * framework's process-wide singletons start empty as they would in a new process, and the phone
 * has an accelerometer, which SensorProvider needs.
 */
public class TestGameApplication extends GameApplication {

	private static final String[][] PROCESS_STATE = {
			{ "com.fenrovel.common.phone.util.ApplicationStatus", "instance" },
			{ "com.fenrovel.common.phone.util.PhoneSystemStatus", "status" },
			{ "com.fenrovel.component.provider.ProviderFactory", "moduleMap" },
			{ "com.fenrovel.component.provider.ProviderFactory", "moduleList" },
			{ "com.fenrovel.component.perference.SelrorixPreferences", "preferenceMap" },
	};

	@Override
	public void onCreate() {
		delete(new File(Environment.getDataDirectory(), "data/" + getPackageName()));
		for (String[] field : PROCESS_STATE) {
			reset(field[0], field[1]);
		}
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		super.onCreate();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static void reset(String className, String fieldName) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof AtomicBoolean) {
				((AtomicBoolean) value).set(false);
			} else {
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className + "." + fieldName, e);
		}
	}
}
