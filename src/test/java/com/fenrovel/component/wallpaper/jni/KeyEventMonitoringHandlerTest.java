package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.pelvador.game.race.GameActivity;
import com.pelvador.game.race.RaceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyEventMonitoringHandlerTest {

	private static void backKey(String onoff) {
		ActionMap claim = new ActionMap();
		claim.setAction("button_return");
		claim.put("onoff", onoff);
		C2JavaFacade.getInstance().calljavaService("on_key_down", claim);
	}

	/** While the script claims the back key, the race screen hands it the key instead of quitting. */
	@Test
	public void aClaimedBackKeyGoesToTheEngine() {
		GameActivity race = RaceScreen.open().get();
		backKey("on");
		try {
			race.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			RaceScreen.awaitEngine("action=button_return", "event=on_key_down");
			assertEquals(0, ShadowToast.shownToastCount());
		} finally {
			backKey("off");
		}
	}
}
