/*
 * Drives the engine's phone_system_event service through C2JavaFacade.calljavaService, using maps
 * built by EngineCalls.call, then checks either the reply or the activity that Robolectric's
 * shadow application recorded as started. Every launch check goes through nextStarted, which reads
 * the started-activity queue in order, so the apk test can check its two launches one after the
 * other.
 */
package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's phone_system_event calls: the phone's own apps, opened for the script. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSystemEventHandlerTest {

	/**
	 * Takes the oldest intent recorded by the shadow application and removes it from the queue, so
	 * each launch is consumed once and the next call sees the following launch.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void phoneCallOpensTheDialer() {
		BooleanAction opened = (BooleanAction) C2JavaFacade.getInstance().calljavaService("phone_system_event",
				call("phone_call"));
		assertTrue(opened.getBooleanValue());
		assertEquals(Intent.ACTION_CALL_BUTTON, nextStarted().getAction());
	}

	@Test
	public void apkOpenStartsTheInstalledAppAndOtherwiseItsDownloadPage() {
		ComponentName game = new ComponentName("com.example.kart", "com.example.kart.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity gets a MAIN plus LAUNCHER filter so that a launcher-intent query for
		// com.example.kart resolves to this component.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);

		ActionMap open = call("apk");
		open.put("type", "open");
		open.put("package_name", "com.example.kart");
		open.put("download_url", "http://apps.example/kart.apk");
		C2JavaFacade.getInstance().calljavaService("phone_system_event", open);
		assertEquals(game, nextStarted().getComponent());

		// The same map is reused with only package_name changed, this time to a package the shadow
		// package manager does not know, so download_url still holds the kart URL that the VIEW
		// intent's data must equal.
		open.put("package_name", "com.example.boat");
		C2JavaFacade.getInstance().calljavaService("phone_system_event", open);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://apps.example/kart.apk"), download.getData());
	}

	@Test
	public void loadTestCaseAnswersWithTheTestFile() throws Exception {
		// The file goes where PathUtils.getLocalPath puts test.txt; its parent directories are
		// created first because Files.write does not create them.
		File test = new File(PathUtils.getLocalPath("test.txt"));
		test.getParentFile().mkdirs();
		Files.write(test.toPath(), "lap=3".getBytes("UTF-8"));
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("phone_system_event",
				call("load_test_case"));
		assertEquals("phone_system_event", answer.getEvent().name());
		assertEquals("lap=3", answer.getString("content", null));
	}
}
