/*
 * Drives the free_cache service through C2JavaFacade against Robolectric's ActivityManager shadow.
 * The freecache action must kill background processes of other packages but not com.selrorix.pet.
 * The currentcache action must write the free share of memory, as a whole-number "percent" string,
 * into the ActionMap it was given. The memory test reads the host's real total from /proc/meminfo,
 * so it runs only where that file exists.
 */
package com.fenrovel.component.freecache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeCacheEventHandlerTest {

	/**
	 * Builds a process entry with pid 1000 and uid 10001 whose package list holds only its own
	 * name.
	 */
	private static ActivityManager.RunningAppProcessInfo running(String packageName) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1000,
				new String[] { packageName });
		process.uid = 10001;
		return process;
	}

	@Test
	public void freecacheKillsOtherAppsButNotTheFrameworksOwn() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(running("com.example.chat"), running("com.selrorix.pet")));
		ActionMap free = new ActionMap();
		free.setAction("freecache");
		C2JavaFacade.getInstance().calljavaService("free_cache", free);
		// The shadow keeps the package of the latest killBackgroundProcesses call. The chat
		// package is listed first, so seeing it here means the pet package was not killed after
		// it.
		assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void currentcacheGivesTheFreePercentOfThisMachinesMemory() throws Exception {
		// The first line of /proc/meminfo is "MemTotal:", the number and "kB", so after a
		// whitespace split the number sits at index 1.
		String total = new String(Files.readAllBytes(Paths.get("/proc/meminfo"))).split("\\s+")[1];
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// availMem is a quarter of the total in bytes. For example, 16000000 kB becomes 16000000 ×
		// 1024 / 4 = 4096000000 bytes, which the handler must report as 25 percent against the
		// same host total.
		memory.availMem = Long.parseLong(total) * 1024 / 4;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(memory);
		ActionMap current = new ActionMap();
		current.setAction("currentcache");
		C2JavaFacade.getInstance().calljavaService("free_cache", current);
		// The handler writes its answer back into the ActionMap passed to it, not into a return
		// value.
		assertEquals("25", current.getString("percent", null));
	}
}
