/*
 * Checks the flash_jumper service, which takes an action name and string fields in an ActionMap.
 * parseURL returns host, path, protocol and a nested parameters map with decoded values. browser
 * starts a VIEW intent in the browsable category. openApp starts the named component of an
 * installed package. If the package is missing, it downloads the APK from the given url and opens
 * the package installer on the downloaded file.
 */
package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fenrovel.connection.StandIn;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.pelvador.game.race.TestGameApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's flash_jumper calls: links and apps the script jumps to. */
@RunWith(RobolectricTestRunner.class)
public class JumperEventHandlerTest {

	@Test
	public void parseURLSplitsTheLink() {
		ActionMap parse = call("parseURL");
		// The query holds a %20-encoded value, a number and a pair with an empty name, "=x".
		parse.put("url", "http://race.example/track?name=Night%20circuit&laps=3&=x");
		ActionMap parts = (ActionMap) C2JavaFacade.getInstance().calljavaService("flash_jumper", parse);
		assertEquals("race.example", parts.getString("host", null));
		assertEquals("/track", parts.getString("path", null));
		assertEquals("http", parts.getString("protocol", null));
		ActionMap parameters = (ActionMap) parts.getValueByKey("parameters");
		// %20 is decoded to a space.
		assertEquals("Night circuit", parameters.getString("name", null));
		assertEquals("3", parameters.getString("laps", null));
		// Only two keys remain, so the pair with no name was dropped.
		assertEquals(2, parameters.getKeys().length);
	}

	@Test
	public void browserOpensTheLinkInTheBrowser() {
		ActionMap browse = call("browser");
		browse.put("url", "http://race.example/news");
		C2JavaFacade.getInstance().calljavaService("flash_jumper", browse);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://race.example/news", opened.getDataString());
	}

	@Test
	public void openAppOpensTheNamedScreenOfAnInstalledApp() {
		// A package record with only its name is enough for the package manager to report the app
		// as installed.
		PackageInfo kart = new PackageInfo();
		kart.packageName = "com.example.kart";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kart);
		ActionMap open = call("openApp");
		open.put("pkgName", "com.example.kart");
		open.put("className", "com.example.kart.Garage");
		C2JavaFacade.getInstance().calljavaService("flash_jumper", open);
		// Robolectric records the started intent whether or not the component exists, so the test
		// can compare the ComponentName directly.
		assertEquals(new ComponentName("com.example.kart", "com.example.kart.Garage"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	/** With no SD card, the app is downloaded from the server to the data folder and installed from there. */
	@Test
	public void openAppDownloadsAnAppThatIsNotInstalledAndOpensItsInstaller() throws Exception {
		TestGameApplication.onWifi();
		ActionMap open = call("openApp");
		open.put("pkgName", "com.example.kart");
		// An empty className with a package that is not installed sends the call down the download
		// path.
		open.put("className", "");
		// The APK URL comes from the test server's front address with its /n/ segment replaced by
		// the APK's path.
		open.put("url", StandIn.server().getFrontAddress().replace("/n/", "/fenrovel/apps/kart.apk"));
		C2JavaFacade.getInstance().calljavaService("flash_jumper", open);
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path is the failure message, so a missing file names itself.
		assertTrue(install.getData().getPath(), new File(install.getData().getPath()).isFile());
	}
}
