/*
 * Drives SetWallpaperService under Robolectric the way a partner app would. A zip holding one
 * wallpaper document and its thumbnail is built in the cache folder and passed in a start intent,
 * and the last broadcast sent is read back as the reply. The test checks that the package is
 * unpacked, recorded and made the current wallpaper, and that the live-wallpaper picker opens on
 * GameWallpaperService. It then checks that a delete request for the current wallpaper gets code 2
 * and leaves it in place, while a request for another id gets code 0.
 */
package com.fenrovel.wallpaper.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.util.function.WallpaperSetting;
import com.pelvador.game.race.GameWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperServiceTest {

	/**
	 * The Robolectric application, used for the cache folder, for the service's component name and
	 * for the list of recorded broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The partner's package: wallpaper 9001's document and its thumbnail. */
	private File partnerZip() throws Exception {
		WallpaperSourceData paper = new WallpaperSourceData();
		paper.setId("9001");
		paper.setType("wallpaper");
		paper.setName("Night circuit");
		// The thumbnail path set here must match the name of the second zip entry, and the test
		// later expects the unpacked file at that same relative path under PathUtils' local
		// folder.
		paper.getItemData().getThumbnail().setPath("wallpaper/9001/thumb.png");
		File zip = new File(app.getCacheDir(), "partner.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name carries the default locale, so under an en_US default it is
		// wallpaper/wallpaper_item_9001_en_US.xml and the document is named for whatever locale
		// the test runs in.
		out.putNextEntry(new ZipEntry("wallpaper/wallpaper_item_9001_" + Locale.getDefault() + ".xml"));
		out.write(DataHelper.getHelper().formatXML(paper).getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("wallpaper/9001/thumb.png"));
		// Three arbitrary bytes: only the unpacked file's presence is checked, never its contents.
		out.write(new byte[] { 1, 2, 3 });
		// Closing finishes the last entry and writes the zip's central directory; without it the
		// file is not a readable archive.
		out.close();
		return zip;
	}

	/**
	 * Builds a new service for each call, runs the main looper so queued work and broadcasts go
	 * out, and takes the latest broadcast of the whole test as the reply; if nothing was ever
	 * sent, get(-1) throws.
	 */
	private Intent call(Intent intent) {
		intent.setComponent(new ComponentName(app, SetWallpaperService.class));
		// Start flags 0 and start id 1.
		Robolectric.buildService(SetWallpaperService.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aPartnersZipBecomesTheWallpaperAndOnlyAnotherCanBeDeleted() throws Exception {
		// setWallpaper true asks that the unpacked wallpaper also become the current one, which
		// the assertions below check.
		Intent result = call(new Intent().putExtra("partner", "racing").putExtra("zip_path", partnerZip().getPath())
				.putExtra("partnerPackageName", "com.example.partner").putExtra("setWallpaper", true));

		assertEquals("action.com.selrorix.wallpaper.SET_RESULT", result.getAction());
		assertEquals("com.example.partner", result.getPackage());
		// 0 is the success code; -1 is only the default returned when the extra is missing.
		assertEquals(0, result.getIntExtra("result_code", -1));
		assertEquals("9001", result.getStringExtra("wallpaperId"));
		assertTrue(new File(PathUtils.getLocalPath("wallpaper/9001/thumb.png")).isFile());
		assertTrue(MyPaperHandler.isExist("9001"));
		assertEquals("9001", WallpaperSetting.getWallpaper());
		// our live wallpaper is not shown: the picker opens on it
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
		assertEquals(new ComponentName(app, GameWallpaperService.class),
				picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

		// One base delete intent, copied for each request so that each call carries only its own
		// wallpaperId.
		Intent delete = new Intent("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER")
				.putExtra("partnerPackageName", "com.example.partner");
		result = call(new Intent(delete).putExtra("wallpaperId", "9001"));
		assertEquals("action.com.selrorix.wallpaper.DELETE_WALLPAPER_FROM_OTHER", result.getAction());
		// 9001 is the current wallpaper at this point: the reply is code 2 and the wallpaper still
		// exists afterwards.
		assertEquals(2, result.getIntExtra("result_code", -1));
		assertTrue(MyPaperHandler.isExist("9001"));
		result = call(new Intent(delete).putExtra("wallpaperId", "9002"));
		// 9002 was never installed, yet the reply is code 0 and echoes the id back.
		assertEquals(0, result.getIntExtra("result_code", -1));
		assertEquals("9002", result.getStringExtra("wallpaperId"));
	}
}
