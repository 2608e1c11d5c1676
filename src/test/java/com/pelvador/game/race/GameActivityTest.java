/*
 * Drives GameActivity under Robolectric with the controller service bound and checks how the host
 * handles controller input and lifecycle. Moves become sportgame events in the engine's log,
 * connection states and an absent controller show toasts, and the back key goes either to the
 * engine or to a double-press quit. Losing the controller service kills the process, and pause and
 * resume stop and start game mode. RaceHost installs the controller, starts the race and reads the
 * engine's log lines; the tests wait on those lines because the engine answers on its own thread.
 */
package com.pelvador.game.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.Process;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;
import com.pelvador.isports.utils.game.GameAction;
import com.pelvador.isports.utils.game.GameService;
import com.pelvador.isports.utils.game.IBackGameService;
import com.pelvador.isports.utils.game.IRemoteGameService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Resolves a string resource, so toasts are compared with the app's own text in whatever
	 * locale the test runs.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void controllerMovesReachTheEngineAsSportgameActions() throws Exception {
		GameService controller = RaceHost.installController();
		RaceHost.startRace();
		assertTrue(controller.isGameMode());

		controller.controllerAction(GameAction.GA_JUMP_UP, 0);
		controller.controllerAction(GameAction.GA_RUN_UP, 0);
		controller.controllerAction(GameAction.GA_DOWN, 7);
		controller.controllerAction(GameAction.GA_TO_LEFT, 0);
		controller.controllerAction(GameAction.GA_TO_RIGHT, 0);
		// GA_MARK_TIME is sent, but the expected list below has only five events, so no engine
		// event appears for it.
		controller.controllerAction(GameAction.GA_MARK_TIME, 0);

		// right is the last move that produces an event, so the wait ends once it is logged.
		RaceHost.awaitEngine("action=right");
		List<String> actions = new ArrayList<String>();
		for (String line : RaceHost.engineLines()) {
			if (line.contains("event=sportgame")) {
				// Keeps the text from event= onwards, dropping any prefix before it, so the list
				// compares only the events.
				actions.add(line.substring(line.indexOf("event=")));
			}
		}
		// Traced mapping: GA_JUMP_UP gives big_up, GA_RUN_UP gives up, GA_DOWN with value 7 gives
		// down height=7, then left and right.
		assertEquals("[event=sportgame action=big_up, event=sportgame action=up, "
				+ "event=sportgame action=down height=7, event=sportgame action=left, event=sportgame action=right]",
				actions.toString());
		// the engine was told where its files lie before the race's wallpaper was set
		List<String> lines = RaceHost.engineLines();
		String paths = lines.stream().filter(line -> line.contains("setSearchPaths")).findFirst().get();
		// The line must list the data folder between spaces and end with assets; the line itself
		// is the failure message so a mismatch shows it whole.
		assertTrue(paths, paths.contains(" " + PathUtils.getDataSelrorixPath() + " ") && paths.endsWith(" assets"));
		// Compares positions in the log: the setSearchPaths line must come before the first
		// luaCallback line.
		assertTrue(lines.indexOf(paths) < lines.indexOf(lines.stream().filter(line -> line.contains("luaCallback")).findFirst().get()));
	}

	@Test
	public void connectionStatesAndAnAbsentControllerShowToasts() throws Exception {
		GameService controller = RaceHost.installController();
		// The controller is marked absent before the race starts, so start-up shows
		// run_igotu_first.
		controller.setControllerPresent(false);
		RaceHost.startRace();
		assertEquals(text(R.string.run_igotu_first), ShadowToast.getTextOfLatestToast());

		int[] states = { GameAction.GA_STATE_CONNECTING, GameAction.GA_STATE_CONNECTED,
				GameAction.GA_STATE_DISCONNECTING, GameAction.GA_STATE_DISCONNECTED };
		int[] toasts = { R.string.connecting, R.string.connected, R.string.disconnecting, R.string.disconnected };
		// states and toasts are parallel arrays: each state sent must show the toast at the same
		// index once the looper has run.
		for (int i = 0; i < states.length; i++) {
			controller.controllerAction(states[i], 0);
			ShadowLooper.idleMainLooper();
			assertEquals(text(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void backGoesToTheEngineWhileClaimedElseTwiceWithin3sQuits() throws Exception {
		RaceHost.installController();
		GameActivity activity = RaceHost.startRace().get();
		ActionMap claim = new ActionMap();
		claim.setAction("button_return");
		claim.put("onoff", new StringAction("on"));
		// Claims the back key for the engine through the native-to-Java entry point: an
		// on_key_down event with action button_return and onoff set to on.
		C2JavaFacade.getInstance().calljavaService(ActionMap.Event.on_key_down.name(), claim);

		// While the key is claimed, back is passed to the engine as on_key_down button_return and
		// the process stays alive.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		RaceHost.awaitEngine("event=on_key_down action=button_return");
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		claim.put("onoff", new StringAction("off"));
		C2JavaFacade.getInstance().calljavaService(ActionMap.Event.on_key_down.name(), claim);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.double_click_quit), ShadowToast.getTextOfLatestToast());
		// Advancing the main looper 3001 ms puts the next press just past the 3 s window, so that
		// press counts as a first press again.
		ShadowLooper.idleMainLooper(3001, java.util.concurrent.TimeUnit.MILLISECONDS);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("a second press after 3 s only warns again", ShadowProcess.wasKilled(Process.myPid()));
		// This press follows the previous one at once, inside the window, so it kills the process.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void losingTheControllerServiceEndsTheGameThoughItsBinderIsDead() throws Exception {
		// The controller's component name; the Stub bound under it takes the place of GameService
		// in this test.
		ComponentName name = new ComponentName("com.pelvador.isports", GameService.class.getName());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				new IRemoteGameService.Stub() {
					public boolean Is_iGotU_Exist() {
						return true;
					}

					// A null back binder throws DeadObjectException, the error a dead binder
					// gives, so the test sees whether the game still ends when that call fails.
					public void SetBackBinder(IBackGameService back) throws RemoteException {
						if (back == null) {
							throw new DeadObjectException();
						}
					}

					public void StartGameMode() {
					}

					public void StopGameMode() {
					}
				});
		RaceHost.startRace();
		// Takes the first recorded connection as GameActivity's and tells it that the service is
		// gone.
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(name);
		// The kill is not immediate, so the loop polls up to 100 times at 20 ms.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(20);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pauseStopsGameModeAndResumeStartsIt() throws Exception {
		GameService controller = RaceHost.installController();
		ActivityController<GameActivity> race = RaceHost.startRace();
		// Pausing must stop game mode on the controller, and resuming must start it again.
		race.pause();
		assertFalse(controller.isGameMode());
		race.resume();
		assertTrue(controller.isGameMode());
	}
}
