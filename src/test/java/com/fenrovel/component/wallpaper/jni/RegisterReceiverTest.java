/*
 * Checks that after the engine queries the battery through battery_change with action get, each
 * later ACTION_BATTERY_CHANGED broadcast reaches the engine as a percentage with a charge or power
 * action.
 */
package com.fenrovel.component.wallpaper.jni;

import android.app.Application;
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
public class RegisterReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends raw level and scale values. The expected power is level over scale as a percent: 45 of
	 * 50 gives 90 and 30 of 100 gives 30. A charging status is expected to arrive as charge and a
	 * discharging one as power.
	 */
	private void battery(int level, int scale, int status) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	@Test
	public void afterTheEnginesBatteryQueryEachChangeReachesTheEngine() throws Exception {
		RaceHost.installController();
		RaceHost.startRace();
		ActionMap get = new ActionMap();
		get.setAction("get");
		C2JavaFacade.getInstance().calljavaService(ActionMap.Event.battery_change.name(), get);

		battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING);
		RaceHost.awaitEngine("action=charge event=battery_change power=90");
		battery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		RaceHost.awaitEngine("action=power event=battery_change power=30");
	}
}
