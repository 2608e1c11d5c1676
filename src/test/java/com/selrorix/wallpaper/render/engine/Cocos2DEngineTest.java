package com.selrorix.wallpaper.render.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.jni.CrossProvider;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.IntegerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class Cocos2DEngineTest {

	/**
	 * The race screen's path: the engine as GameActivity gets it, its surface created and sized,
	 * then a controller action sent with javaCallEngine, which must reach the native Lua entry on
	 * the engine's GL thread.
	 */
	@Test
	public void sportgameActionReachesTheEngineOnItsGLThread() throws Exception {
		// What GameApplication.onCreate/initModule and Cocos2DProvider.onCreate do; the full app
		// start cannot run yet.
		ApplicationStatus.onCreated(RuntimeEnvironment.getApplication());
		ProviderFactory.initProvider(new CrossProvider(), true);
		RenderEngine.RenderEngineManager.bindEngine(Cocos2DEngine.class, RenderEngine.ENGINE_COCOS2D);

		// GameActivity.onCreate and its surface callbacks
		Cocos2DEngine engine = (Cocos2DEngine) RenderEngine.RenderEngineManager
				.setCurrentEngine(RenderEngine.ENGINE_COCOS2D, null);
		SurfaceHolder holder = holderOf(new Surface(new SurfaceTexture(0)));
		engine.createSurface(holder);
		engine.initCanvas(new Rect(0, 0, ApplicationStatus.getInstance().getWidthPixels(),
				ApplicationStatus.getInstance().getHeightPixels()));
		engine.play();
		shadowOf(Looper.getMainLooper()).idle();
		awaitGLThread(engine);

		// GameActivity's GA_DOWN with its value as "height"
		final AtomicLong readOn = new AtomicLong(-1);
		final CountDownLatch read = new CountDownLatch(1);
		ActionMap actionMap = new ActionMap() {
			@Override
			public String[] getKeys() {
				readOn.set(Thread.currentThread().getId());
				read.countDown();
				return super.getKeys();
			}
		};
		actionMap.setEvent(ActionMap.Event.sportgame.name());
		actionMap.setAction("down");
		actionMap.put("height", new IntegerAction(40));
		ProviderFactory.getCrossProvider().javaCallEngine(actionMap);

		assertTrue("the engine never read the action", read.await(5, TimeUnit.SECONDS));
		assertEquals(engine.getGLThreadID(), readOn.get());
		RenderEngine.RenderEngineManager.destroyCurrentEngine();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitGLThread(Cocos2DEngine engine) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		engine.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** A holder whose surface exists: Robolectric's SurfaceView holder has none. */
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
