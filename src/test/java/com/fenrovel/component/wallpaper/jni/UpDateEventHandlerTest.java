package com.fenrovel.component.wallpaper.jni;

import static com.fenrovel.component.wallpaper.jni.EngineCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.pelvador.game.race.GameWallpaperService;
import com.selrorix.service.TaskServiceHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's update calls; pending are resources unless a wallpaper waits for the so library, and the product is the default one, pet. */
@RunWith(RobolectricTestRunner.class)
public class UpDateEventHandlerTest {

	@Test
	public void getTellsTheScriptWhatIsPending() {
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("update", call("get"));
		assertEquals("update_res", answer.getAction());
		assertEquals("1", answer.getString("jump", null));
	}

	@Test
	public void doUpdateOpensThePetScreenForTheResources() {
		C2JavaFacade.getInstance().calljavaService("update", call("do_update"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("action.com.selrorix.handpetactivity.OPEN", open.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), open.getPackage());
		assertEquals("from_desk_icon", open.getStringExtra("uikey"));
	}

	/**
	 * A 3D wallpaper waits for the engine's library (WallpaperChanger records it when the library
	 * is missing): do_update fetches the library package for the phone's ABI from the server, puts
	 * it in place and sets the wallpaper (our live wallpaper is not up, so the picker opens on it).
	 */
	@Test
	public void doUpdateFetchesTheMissing3DLibraryAndSetsTheWallpaper() throws Exception {
		WallpaperLocalData paper = new WallpaperLocalData();
		paper.setId("301");
		paper.setType("3d");
		paper.setExist("1");
		ProviderFactory.getDBProvider().getWallpaperDatabase().updateOrInsertPaper(paper);
		ProviderFactory.getDBProvider().getWallpaperDatabase().update(paper);
		LibsoLoadHandler.setDownload_type(LibsoLoadHandler.DOWNLOAD_TYPE.SO);
		LibsoLoadHandler.setDownload_id("301");
		try {
			C2JavaFacade.getInstance().calljavaService("update", call("do_update"));
			TaskServiceHost.runStartedTasks();
		} finally {
			LibsoLoadHandler.setDownload_type(LibsoLoadHandler.DOWNLOAD_TYPE.RES);
		}

		String dir = LibsoLoadHandler.getProvider().getSoDirPath(LibsoLoadHandler.SoType.so_3d);
		assertTrue(new File(PathUtils.getLocalPath(dir + "/libtiny3d.so")).isFile());
		assertTrue(new File(PathUtils.getLocalPath(dir + "/version.xml")).isFile());
		assertEquals("301", WallpaperSetting.getWallpaper());
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), GameWallpaperService.class),
				picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
	}
}
