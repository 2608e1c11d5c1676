package com.pelvador.game.race;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fenrovel.connection.StandIn;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part before the app starts; Robolectric uses this class in place of GameApplication.
 * Every test is a new install in a new process here: the app's data folder starts empty, the
 * framework's process-wide singletons start empty as they would in a new process (the session with
 * the server logged out), the phone has an accelerometer, which SensorProvider needs, and the
 * maker's server is the stand-in on this machine.
 */
public class TestGameApplication extends GameApplication {

	private static final String[][] PROCESS_STATE = {
			{ "com.fenrovel.common.phone.util.ApplicationStatus", "instance" },
			{ "com.fenrovel.common.phone.util.PhoneSystemStatus", "status" },
			{ "com.fenrovel.component.provider.ProviderFactory", "moduleMap" },
			{ "com.fenrovel.component.provider.ProviderFactory", "moduleList" },
			{ "com.fenrovel.component.perference.SelrorixPreferences", "preferenceMap" },
			{ "com.fenrovel.connection.GlobalData", "enabled" },
			{ "com.fenrovel.connection.GlobalData", "domain" },
			{ "com.fenrovel.connection.http.front.FrontServiceProvider", "instances" },
			{ "com.fenrovel.component.stat.old.http.HttpRunnable", "dateStirng" },
			{ "com.fenrovel.util.function.RenderEngine", "engine_instance" },
			{ "com.fenrovel.util.function.RenderEngine$RenderEngineManager", "currentEngine" },
			{ "com.fenrovel.component.wallpaper.jni.KeyEventMonitoringHandler", "backStatus" },
			{ "com.fenrovel.component.wallpaper.jni.KeyEventMonitoringHandler", "homeStatus" },
			{ "com.fenrovel.ui.alert.VLAlerter", "instance" },
			{ "com.fenrovel.ui.share.WallpaperShareHandler", "handler" },
			{ "com.fenrovel.ui.WallpaperResouceDownloadManager", "instance" },
			{ "com.fenrovel.ui.FlashResouceDownloadManager", "mInstance" },
			{ "com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler", "handler" },
			{ "com.fenrovel.component.SuicideManager", "instance" },
			{ "com.fenrovel.component.wallpaper.jni.RegisterReceiver", "instance" },
			{ "com.selrorix.ipc.FenrovelIPCServiceImpl", "instance" },
			{ "com.selrorix.ipc.FenrovelIPCClientManager", "instance" },
			{ "com.selrorix.ipc.FenrovelIPCClientManager", "mContext" },
			{ "com.selrorix.service.net.NetChangeReceiver", "runTime" },
			{ "com.selrorix.service.net.TimingNetworkRegistry", "instance", "new" },
			{ "com.fenrovel.connection.http.download.DownloadTaskManager", "manager", "new" },
	};

	@Override
	public void onCreate() {
		delete(new File(Environment.getDataDirectory(), "data/" + getPackageName()));
		for (String[] field : PROCESS_STATE) {
			if (field.length == 2) {
				reset(field[0], field[1], false);
			}
		}
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The maker's server is the stand-in on this machine; the stored front setting names it.
		getSharedPreferences("front", Context.MODE_PRIVATE).edit()
				.putString("address", StandIn.server().getFrontAddress()).commit();
		super.onCreate();
		// what the process makes when such a class first loads, which is after the app's start
		for (String[] field : PROCESS_STATE) {
			if (field.length > 2) {
				reset(field[0], field[1], true);
			}
		}
	}

	/** The phone on Wi-Fi (on mobile data a download first asks). */
	public static void onWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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

	/** remake: the field holds the instance that its class makes when it loads, made anew. */
	private static void reset(String className, String fieldName, boolean remake) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			Object value = field.get(null);
			if (remake) {
				Constructor<?> constructor = field.getType().getDeclaredConstructor();
				constructor.setAccessible(true);
				field.set(null, constructor.newInstance());
			} else if (field.getType() == long.class) {
				field.setLong(null, 0L);
			} else if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof Object[]) {
				Arrays.fill((Object[]) value, null);
			} else if (value instanceof AtomicBoolean) {
				((AtomicBoolean) value).set(false);
			} else if (field.getType() == boolean.class) {
				field.setBoolean(null, false);
			} else {
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className + "." + fieldName, e);
		}
	}
}
