package com.fenrovel.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.util.function.RenderEngine;
import com.pelvador.game.race.RaceHost;
import com.selrorix.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A 3D wallpaper opened in the editor runs on the 3D engine, bound beside the 2D one. */
@RunWith(RobolectricTestRunner.class)
public class Tiny3DWallpaperTest {

	@Test
	public void aThreeDWallpaperRunsItsSceneOnTheThreeDEngine() throws Exception {
		EditorHost.freeSpace(100000);
		// a 3D wallpaper on the phone: its document, its background picture and its scene script
		WallpaperSourceData paper = new WallpaperSourceData();
		paper.setId("7001");
		paper.setType("3d");
		WallpaperResourceData background = new WallpaperResourceData();
		background.setType("background");
		background.getImage().setPath(EditorHost.picture(new File(PathUtils.getLocalPath("wallpaper/7001/bg.png")),
				48, 80, 0xff224466).getPath());
		paper.addResourceData(background);
		WallpaperResourceData scene = new WallpaperResourceData();
		scene.setType("3dmode");
		scene.getImage().setPath("wallpaper/7001/scene.lua");
		paper.addResourceData(scene);
		WallpaperXmlParser.saveWallpaperSourceData(paper, "0");
		String script = PathUtils.getLocalPath("wallpaper/7001/scene.lua");
		FileUtils.writeBytesFile("scene".getBytes(), script);

		Intent intent = new Intent("action.com.selrorix.flasheditactivity.OPEN").putExtra("paper_id", "7001");
		ActivityController<FlashEditActivity> editor = Robolectric.buildActivity(FlashEditActivity.class, intent);
		EditorHost.giveEngineViewASurface(editor.get().getLayoutInflater());
		editor.setup();
		View engineView = editor.get().findViewById(R.id.flashView);
		EditorHost.createSurface(engineView, 480, 800);
		assertTrue(RenderEngine.RenderEngineManager.getCurrentEngine().isEngine(RenderEngine.ENGINE_TINY3D));
		RaceHost.awaitEngine("3d scene id=7001 script=" + script);
		// the window takes the size the engine view is laid out at
		String size = engineView.getWidth() + "x" + engineView.getHeight();
		RaceHost.awaitEngine("3d window " + size + " config=" + PathUtils.getAssetsFenrovelDir("local"));
		RaceHost.awaitEngine("3d first frame " + size + " scene=7001");

		// the first of two fingers lifts: the engine hears that finger's lift
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[0].id = 0;
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[0].y = 200;
		at[1].x = 300;
		at[1].y = 400;
		RenderEngine.RenderEngineManager.getCurrentEngine().onTouch(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		RaceHost.awaitEngine("3d touch type=6 pointer=0 x=100 y=200");

		// closing the editor ends the 3D engine's window and scene
		editor.get().finish();
		RaceHost.awaitEngine("frames drawn, window closed");
		RaceHost.awaitEngine("3d cleanup");
	}
}
