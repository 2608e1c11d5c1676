/*
 * Checks the engines of the two wallpaper services under Robolectric. GameWallpaperService's
 * engine renders the default wallpaper once it has a surface and lets go of the holder when the
 * surface is destroyed. SelrorixWallpaperService's engine sets up its scene at the size the
 * surface callbacks report. Progress is read from the engine's log lines, which come from its own
 * thread, through RaceHost.awaitEngine.
 */
package com.pelvador.game.race;

import static org.junit.Assert.assertNull;

import android.graphics.SurfaceTexture;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;
import com.fenrovel.util.function.RenderEngine;
import com.selrorix.wallpaper.render.live.SelrorixWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	@Test
	public void gameWallpaperPlaysTheDefaultWallpaperOnItsSurface() throws Exception {
		WallpaperService.Engine engine = Robolectric.buildService(GameWallpaperService.class).create().get()
				.onCreateEngine();
		// A holder backed by a real Surface on a texture, so the engine has something to draw on.
		SurfaceHolder holder = RaceHost.holderOf(new Surface(new SurfaceTexture(0)));

		engine.onSurfaceCreated(holder);
		// the empty target shows the default wallpaper, its background bg.default
		RaceHost.awaitEngine("image=bg.default");

		engine.onSurfaceDestroyed(holder);
		// Once the surface is destroyed, the current render engine no longer holds the holder.
		assertNull(RenderEngine.RenderEngineManager.getCurrentEngine().getSurfaceHolder());
	}

	@Test
	public void selrorixWallpaperSetsUpItsSceneWhenTheSurfaceComes() throws Exception {
		WallpaperService.Engine engine = Robolectric.buildService(SelrorixWallpaperService.class).create().get()
				.onCreateEngine();
		// Uses the engine's own holder, so the callbacks added to it during onCreate are the ones
		// called below.
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onVisibilityChanged(true);
		// what the system does when the wallpaper's surface comes
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			// The 720x1280 size passed here must appear in the engine's scene line.
			callback.surfaceChanged(holder, 0, 720, 1280);
		}
		RaceHost.awaitEngine("scene set up for a new surface 720x1280");

		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// Teardown runs in reverse order: the surface callbacks first, then the engine.
		engine.onDestroy();
	}
}
