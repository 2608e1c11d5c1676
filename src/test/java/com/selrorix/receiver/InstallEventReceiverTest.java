/*
 * Checks that a package-added broadcast for an app with a record in ADDownloadPreferences leads,
 * through the install receiver's task run in the task service, to a notification that opens the
 * wallpaper screen, but only when the install follows the download closely. A record's value is
 * "wallpaper id|download start millis|ad id", and the notification's id is the wallpaper id.
 */
package com.selrorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.component.perference.ADDownloadPreferences;
import com.selrorix.service.TaskServiceHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallEventReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a posted notification back by id from Robolectric's shadow NotificationManager, giving
	 * null when none was posted under that id.
	 */
	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void anAdAppInstalledSoonAfterItsDownloadOffersItsWallpaper() throws Exception {
		// wallpaper 7's ad 3 began the download of each app: one ten minutes ago, one three hours ago
		String soon = "package:com.example.race.ad";
		String late = "package:com.example.race.old";
		long now = System.currentTimeMillis();
		// Ten minutes (600000 ms) before now is close enough, so wallpaper 7 with ad 3 gets a
		// notification.
		ADDownloadPreferences.getInstance().putString(soon, "7|" + (now - 600000L) + "|3");
		// Three hours (3 × 3600000 = 10800000 ms) before now is too late, so no notification 8 is
		// expected.
		ADDownloadPreferences.getInstance().putString(late, "8|" + (now - 3 * 3600000L) + "|4");

		SystemBroadcasts.send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse(soon)));
		SystemBroadcasts.send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse(late)));
		// The receiver only starts the task service; runStartedTasks delivers those starts and
		// returns the ids of the tasks that ran.
		List<String> ran = TaskServiceHost.runStartedTasks();

		assertTrue(ran.toString(), ran.contains(InstallEventReceiver.InstallEventReceiverTask.class.getName()));
		// Unwraps the notification's PendingIntent to the activity intent it would start, so its
		// target and extras can be checked.
		Intent target = shadowOf(notification(7).contentIntent).getSavedIntent();
		assertEquals("com.selrorix.FenrovelActivity", target.getComponent().getClassName());
		assertEquals("7", target.getStringExtra("wallpaper_id"));
		assertEquals("3", target.getStringExtra("wallpaper_ad_id"));
		assertNull(notification(8));
		// Both records are consumed, the late one as well as the one that got its notification.
		assertFalse(ADDownloadPreferences.getInstance().contains(soon));
		assertFalse(ADDownloadPreferences.getInstance().contains(late));
	}
}
