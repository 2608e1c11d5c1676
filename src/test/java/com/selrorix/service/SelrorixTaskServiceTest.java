/*
 * Drives SelrorixExecutorService and SelrorixTaskService under Robolectric. execute sends a start
 * intent whose action is the task's class name and which carries the task under
 * "Task_Serializable_Tag", and TaskServiceHost then delivers that intent to the service. A delay
 * or a cycle becomes an AlarmManager alarm whose PendingIntent starts the service again. A
 * shutdown broadcast makes a created service stop itself.
 */
package com.selrorix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selrorix.service.task.SDcardHandleTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelrorixTaskServiceTest {

	/** A task that counts its runs, after a delay or in a cycle. */
	static class Lap extends AbstractSelrorixTask {
		/**
		 * Shared by every Lap and by every test, so a test that counts resets it first.
		 */
		static final AtomicInteger runs = new AtomicInteger();
		private final long delay;
		private final long cycle;

		/**
		 * Both values are in milliseconds and are returned unchanged; the second test uses 0 for
		 * no delay and for no cycle.
		 */
		Lap(long delay, long cycle) {
			this.delay = delay;
			this.cycle = cycle;
		}

		@Override
		public void run(Context context) {
			runs.incrementAndGet();
		}

		@Override
		public long delayTime() {
			return delay;
		}

		@Override
		public long cycleTime() {
			return cycle;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aTaskRunsAtOnceInTheServiceFromItsIntent() throws Exception {
		SDcardHandleTask task = new SDcardHandleTask();
		task.setMounted(true);
		assertNotNull(SelrorixExecutorService.getInstance().execute(app, task));

		Intent start = shadowOf(app).peekNextStartedService();
		assertEquals(SDcardHandleTask.class.getName(), start.getAction());
		// The same object, not a copy, because the intent is never parcelled in this run.
		assertSame(task, start.getSerializableExtra("Task_Serializable_Tag"));
		// The task was set as mounted, so its run sends the wallpaper-updated broadcast checked
		// next.
		assertEquals(Arrays.asList(SDcardHandleTask.class.getName()), TaskServiceHost.runStartedTasks());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.fenrovel.livewallpaper.updated", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void aDelayedTaskRunsWhenItsAlarmFiresAndARepeatedOneRunsAtEachAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Lap.runs.set(0);
		// A 60000 ms delay with no cycle: delivering the start only sets an alarm, so runs stays
		// 0.
		SelrorixExecutorService.getInstance().execute(app, new Lap(60000L, 0L));
		TaskServiceHost.runStartedTasks();
		assertEquals(0, Lap.runs.get());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		// The trigger is the elapsed-realtime clock plus the delay; the clock stays put between
		// scheduling and this check, so the sum matches exactly.
		assertEquals(SystemClock.elapsedRealtime() + 60000L, alarm.getTriggerAtMs());
		// Firing the PendingIntent queues a fresh service start, which the next runStartedTasks
		// delivers.
		alarm.operation.send();
		TaskServiceHost.runStartedTasks();
		assertEquals(1, Lap.runs.get());
		// getNextScheduledAlarm already removed the alarm from the shadow's list, so zero means
		// the delayed run set no new alarm.
		assertEquals(0, alarms.getScheduledAlarms().size());

		// No delay and a 30000 ms cycle: the task runs at once (runs becomes 2) and a repeating
		// alarm is set.
		SelrorixExecutorService.getInstance().execute(app, new Lap(0L, 30000L));
		TaskServiceHost.runStartedTasks();
		assertEquals(2, Lap.runs.get());
		// peek leaves the alarm in the list, so after it fires the count of one shows that the
		// repeated run added no second alarm.
		alarm = alarms.peekNextScheduledAlarm();
		assertEquals(30000L, alarm.getIntervalMs());
		alarm.operation.send();
		TaskServiceHost.runStartedTasks();
		assertEquals(3, Lap.runs.get());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void shutdownStopsTheService() {
		SelrorixTaskService service = Robolectric.buildService(SelrorixTaskService.class).create().get();
		// The service is only created, not started; idling the main looper delivers the broadcast
		// to it.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
