/*
 * Checks that after the engine's "get" call to battery_change, each battery broadcast reaches the
 * engine. A level of 45 on a scale of 50 arrives as power=90, that is 45 × 100 / 50, under the
 * power action. Once the status extra says charging, the same level is reported under the charge
 * action.
 */
package com.fenrovel.component.battery;

import android.content.Intent;
import android.os.BatteryManager;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.pelvador.game.race.RaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryChangeEventHandlerTest {

	@Test
	public void getReportsEachBatteryChangeToTheEngine() throws Exception {
		RaceHost.installController();
		RaceHost.startRace();
		ActionMap get = new ActionMap();
		get.setAction("get");
		C2JavaFacade.getInstance().calljavaService("battery_change", get);

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		RaceHost.awaitEngine("action=power event=battery_change power=90");

		// The same intent is sent again with level and scale unchanged, so only the action changes
		// and power stays 90.
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		RaceHost.awaitEngine("action=charge event=battery_change power=90");
	}
}
