package com.pelvador.game.race;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvador.isports.utils.game.GameAction;
import com.pelvador.isports.utils.game.GameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (README): the host's part and no more. Robolectric starts the app; this
 * launches WelcomActivity, follows its intent to GameActivity, lets the iSports service stand-in
 * connect and send a few controller moves, and prints the toasts shown. The engine's stand-in
 * prints what reaches the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceStart {

	/** The console, as the engine's stand-in writes to it (the app sends System.out to nowhere). */
	private final java.io.PrintStream out = new java.io.PrintStream(
			new java.io.FileOutputStream(java.io.FileDescriptor.out), true);

	@Test
	public void race() throws Exception {
		GameService controller = RaceHost.installController();
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		Intent next = null;
		while (next == null) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		out.println("[host] WelcomActivity started " + next.getComponent().getClassName());
		RaceHost.startRace();
		printToast();
		int[][] moves = { { GameAction.GA_STATE_CONNECTED, 0 }, { GameAction.GA_RUN_UP, 0 },
				{ GameAction.GA_JUMP_UP, 0 }, { GameAction.GA_TO_LEFT, 0 }, { GameAction.GA_DOWN, 30 },
				{ GameAction.GA_TO_RIGHT, 0 } };
		for (int[] move : moves) {
			out.println("[host] controller sends " + move[0] + " value " + move[1]);
			controller.controllerAction(move[0], move[1]);
			ShadowLooper.idleMainLooper();
			printToast();
		}
		RaceHost.awaitEngine("action=right");
	}

	private android.widget.Toast shown;

	private void printToast() {
		if (ShadowToast.getLatestToast() != shown) {
			shown = ShadowToast.getLatestToast();
			out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
