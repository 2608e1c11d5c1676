/*
 * Calls the engine's base, uadata, message, livewallpaper and lua_ua services through C2JavaFacade
 * and checks each effect through Robolectric shadows: toasts, started activities, wake locks, the
 * running-task list and the log buffer, plus one statistics file on disk. Tests whose call needs
 * the race first run RaceHost.installController and startRace. Each reply is cast to StringAction
 * or BooleanAction to suit its call. uadata submit answers null and its record appears later, so
 * that test polls the file.
 */
package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.perference.UniqueUserPreferences;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.pelvador.game.race.RaceHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The engine's base, uadata, message, livewallpaper and lua_ua calls, as C2JavaFacade gets them. */
@RunWith(RobolectricTestRunner.class)
public class ScriptCrossesTest {

	@Test
	public void baseShowToastShowsTheScriptsText() {
		ActionMap toast = call("showToast");
		toast.put("text", "Lap record!");
		C2JavaFacade.getInstance().calljavaService("base", toast);
		assertEquals("Lap record!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baseClickHomeButtonOpensTheHomeScreen() throws Exception {
		RaceHost.installController();
		RaceHost.startRace();
		C2JavaFacade.getInstance().calljavaService("base", call("clickHomeButton"));
		// The home screen shows up as an ACTION_MAIN intent carrying the HOME category, taken from
		// the shadow application's started-activity queue.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void baseLetLightOnWakesTheScreen() throws Exception {
		RaceHost.installController();
		RaceHost.startRace();
		// Earlier wake locks are cleared so that getLatestWakeLock returns the lock this call
		// acquires, whose tag and hold count are then checked.
		ShadowPowerManager.clearWakeLocks();
		C2JavaFacade.getInstance().calljavaService("base", call("letLightOn"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals("SimpleTimer", shadowOf(lock).getTag());
		assertEquals(1, shadowOf(lock).getTimesHeld());
	}

	@Test
	public void baseGetPathNamesTheDocumentsFile() {
		ActionMap path = call("getPath");
		path.put("key", "script_controller");
		assertEquals("script/controller.lua",
				((StringAction) C2JavaFacade.getInstance().calljavaService("base", path)).getValue());
	}

	@Test
	public void uadataSubmitKeepsAUARecord() throws Exception {
		ActionMap submit = call("submit");
		submit.put("key", "lap_done");
		submit.put("value", "3");
		submit.put("id", "race_game");
		// submit replies with null. Its record shows up in the file only after the call returns,
		// hence the polling below.
		assertNull(C2JavaFacade.getInstance().calljavaService("uadata", submit));

		// The record file's path is built from the unique user id and the current process type's
		// name.
		File records = new File(PathUtils.getStatisticFilePath(UniqueUserPreferences.getInstance().createUnique(),
				ApplicationStatus.getInstance().getProcessType().name()));
		// Polls up to 100 times at 20 ms, about two seconds, until lap_done appears. If it never
		// does, the assertion below prints the file's text.
		for (int i = 0; i < 100 && !read(records).contains("lap_done"); i++) {
			Thread.sleep(20);
		}
		String record = read(records);
		assertTrue(record, record.contains("key=\"lap_done\"") && record.contains("value=\"3\"")
				&& record.contains("id=\"race_game\""));
	}

	/**
	 * Returns an empty string for a file that does not exist yet, so polling can begin before the
	 * first record is written.
	 */
	private static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	@Test
	public void messageI18nMessageFillsInStringsAndParameters() {
		ActionMap message = call("i18nMessage");
		// In the expected text, ${client.double_click_quit} becomes its localised string, ($[lap])
		// reads (3), and $[lap:3] adds nothing, which leaves only the trailing space.
		message.put("format", "${client.double_click_quit} ($[lap]) $[lap:3]");
		assertEquals("Press back again to quit (3) ",
				((StringAction) C2JavaFacade.getInstance().calljavaService("message", message)).getValue());
	}

	@Test
	public void livewallpaperSupportSlideAsksAboutTheFrontLauncher() {
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		// The shadow ActivityManager reports a single task whose top activity is a launcher
		// component, and supportSlide reads that list.
		ActivityManager am = (ActivityManager) ApplicationStatus.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(launcher));
		assertTrue(((BooleanAction) C2JavaFacade.getInstance().calljavaService("livewallpaper",
				call("supportSlide"))).getBooleanValue());
	}

	/** On recent platforms the running-task query shows no other app's task: slide stays supported. */
	@Test
	public void livewallpaperSupportSlideWithNoTaskInSightIsSupported() {
		ActivityManager am = (ActivityManager) ApplicationStatus.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list is what a platform that hides other apps' tasks returns, and
		// supportSlide must still answer true.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		assertTrue(((BooleanAction) C2JavaFacade.getInstance().calljavaService("livewallpaper",
				call("supportSlide"))).getBooleanValue());
	}

	@Test
	public void luaUaIsLogged() {
		// Logging is on only around the call and is switched off in finally, so later tests do not
		// inherit it even if the call throws.
		Function.log.enable();
		try {
			ActionMap ua = call("ua");
			ua.put("msg", "lap_time");
			ua.put("trace", "race.lua:12");
			C2JavaFacade.getInstance().calljavaService("lua_ua", ua);
		} finally {
			Function.log.disable();
		}
		boolean logged = false;
		// Scans every captured log line for the lua ua: prefix followed by msg and trace joined by
		// a space.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.contains("lua ua:lap_time race.lua:12");
		}
		assertTrue(logged);
	}
}
