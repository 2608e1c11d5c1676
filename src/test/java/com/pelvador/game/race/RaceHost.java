package com.pelvador.game.race;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelvador.isports.utils.game.GameService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the race screen: the iSports app's service on the device, the surface that
 * the system hands the SurfaceView, and the engine's output.
 */
public final class RaceHost {

	private RaceHost() {
	}

	/** The iSports game service, installed so that GameActivity's bind reaches it. */
	public static GameService installController() {
		GameService service = Robolectric.buildService(GameService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.pelvador.isports", GameService.class.getName()), service.onBind(null));
		return service;
	}

	/**
	 * GameActivity started, its service connected and its surface created and sized; returns once
	 * the engine has set up its scene, as it drops what reaches it before.
	 */
	public static ActivityController<GameActivity> startRace() throws InterruptedException {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		SurfaceHolder holder = holderOf(new Surface(new SurfaceTexture(0)));
		controller.get().surfaceCreated(holder);
		controller.get().surfaceChanged(holder, 0, 800, 480);
		awaitEngine("scene set up for a new surface");
		return controller;
	}

	/** The lines that the engine has reported so far. */
	public static List<String> engineLines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Waits for the engine, which works on its own thread, to report a line that contains text. */
	public static void awaitEngine(String text) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			ShadowLooper.idleMainLooper();
			for (String line : engineLines()) {
				if (line.contains(text)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		fail("the engine never got " + text + "; it got " + engineLines());
	}

	/** A holder whose surface exists: Robolectric's SurfaceView holder has none. */
	public static SurfaceHolder holderOf(final Surface surface) {
		return holderOf(() -> surface, null);
	}

	/**
	 * A holder whose surface is the one that surface gives at each call; its other calls go to
	 * others (they do nothing when it is null).
	 */
	public static SurfaceHolder holderOf(final Supplier<Surface> surface, final SurfaceHolder others) {
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSurface":
						return surface.get();
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return others == null ? null : method.invoke(others, args);
					}
				});
	}
}
