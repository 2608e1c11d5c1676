/*
 * Checks the receiver of the UNINSTALL_SHORTCUT broadcast while the game activity is in front.
 * When the named package is this app, nothing is sent to the launcher. When it is another package,
 * the app sends exactly one launcher removal for its own shortcut, named by shortcut_name and
 * aimed at com.selrorix.FenrovelActivity. The removals are read back from the broadcasts that the
 * application sent.
 */
package com.fenrovel.component.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelvador.game.race.R;
import com.pelvador.game.race.GameActivity;
import com.pelvador.game.race.RaceHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShortCutReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric records every broadcast the app sends, including the test's own triggers, so
	 * only launcher removals are kept.
	 */
	private List<Intent> launcherRemovals() {
		List<Intent> removals = new ArrayList<Intent>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(sent.getAction())) {
				removals.add(sent);
			}
		}
		return removals;
	}

	@Test
	public void anotherAppsShortcutTakesOursAwayButOurOwnDoesNot() throws Exception {
		// the race screen in front
		RaceHost.installController();
		// setup() takes the activity through create, start and resume until it is visible, which
		// puts the race screen in front.
		Robolectric.buildActivity(GameActivity.class).setup();

		app.sendBroadcast(new Intent("com.selrorix.wallpaper.shortcut.UNINSTALL_SHORTCUT").putExtra("packagename",
				app.getPackageName()));
		// The broadcast is delivered on the main looper, so idling it runs the receiver before the
		// count.
		ShadowLooper.idleMainLooper();
		assertEquals(0, launcherRemovals().size());

		app.sendBroadcast(new Intent("com.selrorix.wallpaper.shortcut.UNINSTALL_SHORTCUT").putExtra("packagename",
				"com.example.race.other"));
		ShadowLooper.idleMainLooper();
		List<Intent> removals = launcherRemovals();
		assertEquals(1, removals.size());
		// The removal must carry the shortcut's display name and the intent it launches, the two
		// extras by which a launcher can match a shortcut.
		assertEquals(app.getString(R.string.shortcut_name), removals.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = removals.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.selrorix.FenrovelActivity", shortcut.getComponent().getClassName());
	}
}
