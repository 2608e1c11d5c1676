/*
 * Sends the viberate service a map that holds only a duration, with no action set, and checks
 * through the shadow Vibrator that the device vibrated for that many milliseconds.
 */
package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViberateMediaEventHandlerTest {

	@Test
	public void viberateVibratesForTheScriptsDuration() {
		ActionMap buzz = new ActionMap();
		// The duration is an int in milliseconds, and the shadow vibrator must record exactly 250.
		buzz.put("duration", 250);
		C2JavaFacade.getInstance().calljavaService("viberate", buzz);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}
}
