/*
 * Checks the network-change path. A connectivity broadcast starts an operating-start task and
 * TimingNetworkRegistry's StartAllTimerTask, which run each registered timing task, here the
 * wallpaper update, at most once an hour, record when it last ran and restart its repeating alarm.
 * That state lives in TimingNetworkPreference and TimingNetworkListPreference, and switching the
 * update off through the UI provider removes its alarm.
 */
package com.selrorix.service.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenrovel.component.perference.TimingNetworkListPreference;
import com.fenrovel.component.perference.TimingNetworkPreference;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;
import com.pelvador.game.race.TestGameApplication;
import com.selrorix.service.TaskServiceHost;
import com.selrorix.service.net.ITimingNetworkTask.TaskName;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * getAllStartedServices leaves the starts queued, so the following runStartedTasks still
	 * delivers them; this is also why the second call lists only the starts that came after that
	 * delivery.
	 */
	private List<String> networkChange() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		List<String> started = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			started.add(intent.getAction());
		}
		return started;
	}

	@Test
	public void aNetworkChangeRunsTheRegisteredTaskAtMostHourlyAndRestartsItsTimer() throws Exception {
		// the phone up for a minute, the app installed two hours ago, the wallpaper update registered
		// before a reboot took its timer
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// A first run two hours (7200000 ms) ago is beyond the hourly limit, so this network
		// change may run the task.
		TimingNetworkPreference.getInstance().putLong("timer_first_run_time", System.currentTimeMillis() - 7200000L);
		TimingNetworkListPreference.getInstance().regTask(TaskName.wallpaper_update);
		TestGameApplication.onWifi();

		// The nested class is named by its binary name, with '$' between outer and inner class.
		String operating = TimingNetworkRegistry.class.getName() + "$OperatingStartTask";
		String startAll = TimingNetworkRegistry.StartAllTimerTask.class.getName();
		assertEquals(Arrays.asList(operating, startAll), networkChange());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.fenrovel.component.push.PushTimerReceiver.action", sent.get(sent.size() - 1).getAction());

		// Both queued starts are delivered, then the WallpaperUpdateTask start they queued.
		assertEquals(Arrays.asList(operating, startAll, WallpaperUpdateTask.class.getName()),
				TaskServiceHost.runStartedTasks());
		long ran = TimingNetworkListPreference.getInstance().getTaskLastTime(TaskName.wallpaper_update);
		// A last-run time within the past minute means the time was recorded by the run just made.
		assertTrue(ran > System.currentTimeMillis() - 60000L);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		assertTrue(TimingNetworkPreference.getInstance().hasTaskTimerStarted(TaskName.wallpaper_update));
		ShadowAlarmManager.ScheduledAlarm timer = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		// The timer's repeat interval is the task's own frequency.
		assertEquals(new WallpaperUpdateTask().frequency(), timer.getIntervalMs());

		// seconds later: no run within the hour
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// Five seconds after the run, within the hour, only StartAllTimerTask is started: neither
		// the operating task nor the wallpaper update runs again.
		assertEquals(Arrays.asList(startAll), networkChange());

		// switched off: the timer's alarm goes with it
		ProviderFactory.getUIProvider().setWallpaperUpdateTask(false);
		// Switching the update off cancels its alarm, and no other alarm is left scheduled.
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}
}
