/*
 * Exercises FenrovelIPCServiceImpl over a binder that copies every call through parcels, as a call
 * from another process would be. The first test puts GameActivity in front, binds the client
 * manager and checks that the service reports the live-wallpaper surface and answers a query. It
 * then stores a value with a persist set call and reads it back with get. The second test sets up
 * the client before any screen exists and checks that its first call after GameActivity starts
 * returns IPC_RESULT_INVOKE_AGAIN, while the next call is answered.
 */
package com.selrorix.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.pelvador.game.race.GameActivity;
import com.pelvador.game.race.RaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FenrovelIPCServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The service's binder as another process holds it: each call crosses in parcels. */
	private IBinder installService() {
		final IBinder binder = Robolectric.buildService(FenrovelIPCServiceImpl.class).create().get().onBind(null);
		// The wrapper's onTransact forwards each transaction to the real binder, so every call
		// goes through transact with marshalled parcels rather than as a direct method call on the
		// local object.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return binder.transact(code, data, reply, flags);
			}
		};
		Intent bind = new Intent(app, FenrovelIPCServiceImpl.class);
		// Registers the wrapper for binds to this intent, so the client manager's bind receives
		// the parcel-copying binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), remote);
		return remote;
	}

	/**
	 * Builds a persist event call from the action, set or get, and the storage key.
	 */
	private static ActionMap persist(String action, String key) {
		ActionMap call = new ActionMap();
		call.setEvent(ActionMap.Event.persist.name());
		call.setAction(action);
		call.put("key", new StringAction(key));
		return call;
	}

	@Test
	public void aBoundClientReachesTheEngineHandlersAndTheServiceCallsItBack() throws Exception {
		// the race screen in front
		RaceHost.installController();
		Robolectric.buildActivity(GameActivity.class).setup();
		IBinder service = installService();

		FenrovelIPCClientManager.setContext(app);
		FenrovelIPCClientManager client = FenrovelIPCClientManager.getInstance();
		client.setClientCallback(new FenrovelIPCClientManager.Callback() {
			public String performAction(String msg) {
				// The client answers yes only to the live-wallpaper query and null to anything
				// else.
				return "FROMJAVA_isLiveWallpaperShownNow".equals(msg) ? "yes" : null;
			}
		});
		// Runs the looper so that the bind and the service's callbacks to the client complete
		// before the assertions.
		ShadowLooper.idleMainLooper();

		assertTrue(FenrovelIPCServiceImpl.getInstance().isLiveWallpaperSurfaceCreated());
		assertEquals("no", client.invoke("FROMJAVA_CanSafelyStartDesktopPet"));

		ActionMap set = persist("set", "lap");
		ActionMap best = new ActionMap();
		best.put("best", new StringAction("1:02.5"));
		set.put("data", best);
		FenrovelIPCService remote = FenrovelIPCService.Stub.asInterface(service);
		// The call goes through the Stub proxy, so the map and its nested data map are parcelled
		// both ways; the reply's result is success.
		DDAction reply = remote.flashCallJava(set);
		assertEquals("success", ((StringAction) ((ActionMap) reply).getValueByKey("result")).getValue());
		// The get reply holds the stored fields at its top level, so best is read from it
		// directly.
		ActionMap got = (ActionMap) remote.flashCallJava(persist("get", "lap"));
		assertEquals("1:02.5", ((StringAction) got.getValueByKey("best")).getValue());
	}

	/** The wallpaper process's context, which answers the service's calls. */
	private static class ClientContext extends ContextWrapper implements FenrovelIPCClientManager.Callback {
		ClientContext(Application app) {
			super(app);
		}

		/**
		 * Answers null to every call the service makes.
		 */
		public String performAction(String msg) {
			return null;
		}
	}

	/** A client that met no screen in front lets the service go, and binds again on a later call. */
	@Test
	public void aClientThatMetNoScreenInFrontConnectsAgainLater() throws Exception {
		RaceHost.installController();
		installService();
		// The context is set before any GameActivity exists, so the client's first connection
		// meets no screen in front.
		FenrovelIPCClientManager.setContext(new ClientContext(app));
		ShadowLooper.idleMainLooper();

		Robolectric.buildActivity(GameActivity.class).setup();
		// The first call after the screen appears does not get an answer; it returns
		// IPC_RESULT_INVOKE_AGAIN.
		assertEquals(FenrovelIPCClientManager.IPC_RESULT_INVOKE_AGAIN,
				FenrovelIPCClientManager.getInstance().invoke("FROMJAVA_CanSafelyStartDesktopPet"));
		// Running the looper lets the new bind complete, after which the same call is answered
		// with no.
		ShadowLooper.idleMainLooper();
		assertEquals("no", FenrovelIPCClientManager.getInstance().invoke("FROMJAVA_CanSafelyStartDesktopPet"));
	}
}
