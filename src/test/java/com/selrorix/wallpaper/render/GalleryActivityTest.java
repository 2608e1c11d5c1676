package com.selrorix.wallpaper.render;

import static org.junit.Assert.assertTrue;

import com.selrorix.render.lib.SelrorixRenderGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * The gallery opens on the engine: its class loads the 2D libraries (the engine hears the debug
	 * flag once the last of them is in) and the screen shows the engine's surface.
	 */
	@Test
	public void galleryStartsOnTheEngine() {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

		boolean loaded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			loaded |= item.msg.startsWith("[engine] setIsDebug");
		}
		assertTrue(loaded);
		assertTrue(gallery.getWindow().getDecorView().findViewById(android.R.id.content) != null);
		assertTrue(((android.view.ViewGroup) gallery.findViewById(android.R.id.content))
				.getChildAt(0) instanceof SelrorixRenderGLSurfaceView);
	}
}
