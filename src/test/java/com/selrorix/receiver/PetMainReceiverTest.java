/*
 * Sends system broadcasts the way the system would, through SystemBroadcasts to the receivers the
 * manifest declares, then runs the tasks those receivers start and checks what the tasks did. A
 * package-added broadcast clears the ad-install record, a mounted card sends the wallpaper-updated
 * broadcast while the app's wallpaper is shown, and a finished apk download starts the package
 * installer.
 */
package com.selrorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.perference.AdvertiseInstallStartPreferences;
import com.fenrovel.planting.utils.Utility;
import com.pelvador.game.race.GameWallpaperService;
import com.selrorix.service.TaskServiceHost;
import com.selrorix.service.task.SDcardHandleTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PetMainReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The order matters: receivers only queue service starts in the shadow application, and
	 * nothing runs until runStartedTasks delivers them. The returned task ids are in run order.
	 */
	private static List<String> receive(Intent intent) throws Exception {
		SystemBroadcasts.send(intent);
		return TaskServiceHost.runStartedTasks();
	}

	@Test
	public void anInstalledAdAppIsCountedOnce() throws Exception {
		String pkg = "com.example.race.ad";
		// The value is not checked; the test only needs the record to be gone after the install.
		AdvertiseInstallStartPreferences.getInstance().putString(pkg, "ad3");

		List<String> ran = receive(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));

		assertTrue(ran.toString(), ran.contains(PackageAddedTask.class.getName()));
		assertFalse(AdvertiseInstallStartPreferences.getInstance().contains(pkg));
	}

	@Test
	public void aMountedCardReloadsTheShownWallpaper() throws Exception {
		// Granted so that setting the live-wallpaper component on the next lines is allowed.
		shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager wallpapers = WallpaperManager.getInstance(app);
		wallpapers.setWallpaperComponent(new ComponentName(app, GameWallpaperService.class));
		// Precondition: the wallpaper is reloaded only while this app's wallpaper is the one
		// shown, so the test confirms that before sending the mount.
		assertTrue(Utility.isSelroRixWallpaperShownNow(app));

		List<String> ran = receive(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));

		// SDcardHandleTask must be the first task the mount runs.
		assertEquals(SDcardHandleTask.class.getName(), ran.get(0));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, so other broadcasts may be sent before the update.
		assertEquals("com.fenrovel.livewallpaper.updated", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void aFinishedApkDownloadOpensTheInstaller() throws Exception {
		// The file is written first so that the download's destination exists and holds the two
		// zip header bytes an apk begins with.
		File apk = new File(app.getFilesDir(), "77_race.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K' });
		out.close();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://downloads.example/77_race.apk"))
				.setTitle("77_race.apk").setDestinationUri(Uri.fromFile(apk)));
		// Marks the shadow request as finished, so the completion task sees a successful download.
		shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

		// EXTRA_DOWNLOAD_ID carries the id returned by enqueue, which ties the broadcast to that
		// request.
		List<String> ran = receive(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

		assertEquals(DownloadManagerJumper.DownloadCompleteTask.class.getName(), ran.get(0));
		// The installer is expected as ACTION_VIEW on the file's URI with the package-archive MIME
		// type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
