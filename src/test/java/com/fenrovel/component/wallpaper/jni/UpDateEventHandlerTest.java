package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's update calls; pending are resources (not the so library), and the product is the default one, pet. */
@RunWith(RobolectricTestRunner.class)
public class UpDateEventHandlerTest {

	@Test
	public void getTellsTheScriptWhatIsPending() {
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("update", call("get"));
		assertEquals("update_res", answer.getAction());
		assertEquals("1", answer.getString("jump", null));
	}

	@Test
	public void doUpdateOpensThePetScreenForTheResources() {
		C2JavaFacade.getInstance().calljavaService("update", call("do_update"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("action.com.selrorix.handpetactivity.OPEN", open.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), open.getPackage());
		assertEquals("from_desk_icon", open.getStringExtra("uikey"));
	}
}
