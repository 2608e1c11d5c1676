package com.pelvador.game.race;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.pelvador.isports.utils.game.GameService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/**
 * The race screen in front with its engine's surface up, as on a phone, and what reaches the engine
 * (its stand-in logs each action under the tag "engine").
 */
public final class RaceScreen {

	private RaceScreen() {
	}

	public static ActivityController<GameActivity> open() {
		// the iSports app with its controller is on the phone
		GameService controller = Robolectric.setupService(GameService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.pelvador.isports", GameService.class.getName()), controller.onBind(null));
		ActivityController<GameActivity> race = Robolectric.buildActivity(GameActivity.class).setup();
		// Robolectric's SurfaceView holder has no surface: the window's is handed over as a phone does.
		SurfaceHolder holder = holderOf(new Surface(new SurfaceTexture(0)));
		race.get().surfaceCreated(holder);
		race.get().surfaceChanged(holder, 0, ApplicationStatus.getInstance().getWidthPixels(),
				ApplicationStatus.getInstance().getHeightPixels());
		awaitEngine("surface");
		return race;
	}

	/** Waits up to 30 s for the engine to report a line containing each text; returns that line. */
	public static String awaitEngine(String... texts) {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
				if (containsAll(item.msg, texts)) {
					return item.msg;
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("the engine never got " + String.join(" ", texts));
		return null;
	}

	private static boolean containsAll(String line, String[] texts) {
		for (String text : texts) {
			if (!line.contains(text)) {
				return false;
			}
		}
		return true;
	}

	private static SurfaceHolder holderOf(final Surface surface) {
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSurface":
						return surface;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}
}
