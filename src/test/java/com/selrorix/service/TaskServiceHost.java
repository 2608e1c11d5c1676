package com.selrorix.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

/**
 * The system's part for SelrorixTaskService: the start intents that the app has sent it are
 * delivered to the service, each in turn, and each once the one before has ended (the service
 * stops itself when no task is left). The main thread runs what is posted to it meanwhile.
 */
public final class TaskServiceHost {

	private TaskServiceHost() {
	}

	/**
	 * Delivers every start intent sent so far to the task service, then those that the tasks send,
	 * until none is left; returns their actions (the task ids) in order. Other started services are
	 * dropped.
	 */
	public static List<String> runStartedTasks() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		List<String> ran = new ArrayList<String>();
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			if (SelrorixTaskService.class.getName().equals(intent.getComponent().getClassName())) {
				run(intent);
				ran.add(intent.getAction());
			}
		}
		return ran;
	}

	/** Delivers one start intent and waits until its task has ended. */
	private static void run(Intent intent) throws InterruptedException {
		SelrorixTaskService service = Robolectric.buildService(SelrorixTaskService.class, intent).create()
				.startCommand(0, 1).get();
		ShadowService shadow = shadowOf(service);
		for (int i = 0; i < 500 && !shadow.isStoppedBySelf(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("the task " + intent.getAction() + " did not end", shadow.isStoppedBySelf());
		ShadowLooper.idleMainLooper();
	}
}
