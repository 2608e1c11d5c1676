/*
 * Drives a download group through the broadcasts its notification buttons send. Resume and pause
 * intents carrying the task id change the status of the group built by DownloadTaskManager. The
 * test checks the status after each press, checks that a paused group does not finish, and checks
 * that a second resume completes the whole file.
 */
package com.fenrovel.connection.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.pelvador.game.race.TestGameApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the download notification's pause and resume buttons send. */
	private void press(String action) {
		// The broadcast carries the default category and download_extra_task_id track, the same id
		// given to the builder, so it addresses this group.
		app.sendBroadcast(new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).putExtra("download_extra_task_id",
				"track"));
	}

	@Test
	public void aDownloadPausedFromItsNotificationStopsAndResumesToTheEnd() throws Exception {
		TestGameApplication.onWifi();
		DownloadTaskGroup group = DownloadTaskManager.getManager().buildDownloadTask(new DownloadTaskManager.Builder()
				.setTaskID("track").setUrl("paper/101/update/track.data").setPath("paper/101/update/track.data"));

		press(DownloadReceiver.INTENT_ACTION_RESUME);
		// The broadcast is delivered on the main looper, which is idled before the status is read.
		ShadowLooper.idleMainLooper();
		assertEquals(PhoneSystemStatus.DownloadStatus.start, group.getStatus());
		press(DownloadReceiver.INTENT_ACTION_PAUSE);
		ShadowLooper.idleMainLooper();
		assertEquals(PhoneSystemStatus.DownloadStatus.stop, group.getStatus());
		// Waits half a second while stopped to show that the group does not finish on its own.
		Thread.sleep(500);
		assertFalse(group.isFinished());

		press(DownloadReceiver.INTENT_ACTION_RESUME);
		ShadowLooper.idleMainLooper();
		// Polls up to 500 times at 20 ms, about ten seconds, for completion. The final length of
		// 614400 bytes is the full file, so the download resumed to the end.
		for (int i = 0; i < 500 && !group.isFinished(); i++) {
			Thread.sleep(20);
		}
		assertTrue(group.isFinished());
		assertEquals(614400, new File(PathUtils.getLocalPath("paper/101/update/track.data")).length());
	}
}
