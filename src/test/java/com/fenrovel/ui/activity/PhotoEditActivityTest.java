/*
 * Builds a desktop wallpaper carrying a photo frame (resid 5, id 77), has the engine's
 * wallpaper_diy/photo_edit call start the editor, and feeds it photos through CacheImages' picked
 * list plus a pause and resume of the controller. One test moves and zooms the photo with
 * synthetic touches, saves, and checks the stored matrix and the saved resource file. The other
 * checks that the album is asked for fewer photos after each pick and is not opened once the
 * frame's limit is reached. The frame must be set up before the engine call, because that call
 * names resid 5 on the desktop wallpaper.
 */
package com.fenrovel.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.ui.activity.photo.ImageFolderActivity;
import com.fenrovel.ui.activity.xml.SaveXml;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.imageloader.CacheImages;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Photo into wallpaper, opened by the engine on the desktop wallpaper's photo frame: the picked
 * photo is placed and zoomed by touch and saved as the wallpaper's resource.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest {

	/**
	 * Every id must be found in the opened screen; the resource name is the assertion message, so
	 * a failure names the missing view.
	 */
	private static final int[] LOOKED_UP = { R.id.photo_editor_gridview, R.id.GridViewScrollViewId, R.id.imagestyle,
			R.id.photo_edit_props_mode, R.id.photo_edit_props_background, R.id.add_text, R.id.photo_delete,
			R.id.photo_delete_done, R.id.photo_progress, R.id.photo_model_loading_ll, R.id.photo_gridview_ll,
			R.id.photo_editor_back, R.id.touchimageview, R.id.photo_save, R.id.layout_non_delete_state,
			R.id.layout_delete_state, R.id.photo_edit_loading_tv };

	@Test
	public void aPickedPhotoPlacedAndZoomedIsSavedAsTheFramesResource() throws Exception {
		String paperId = desktopWallpaperWithPhotoFrame("1");
		Intent open = engineAsksForPhotoEdit();
		assertEquals(PhotoEditActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(open, 0).activityInfo.name);
		ActivityController<PhotoEditActivity> controller = Robolectric.buildActivity(PhotoEditActivity.class, open)
				.setup();
		PhotoEditActivity screen = controller.get();
		for (int id : LOOKED_UP) {
			assertNotNull(screen.getResources().getResourceName(id), screen.findViewById(id));
		}
		assertEquals(1, albumAskedFor(screen));

		File photo = pick(controller, "p.png");
		View photoView = screen.findViewById(R.id.touchimageview);
		assertEquals(View.VISIBLE, photoView.getVisibility());
		// one finger moves the photo by (30, 20); two fingers moving apart from 100 to 200 px
		// zoom it twice around their middle (150, 100)
		long t = SystemClock.uptimeMillis();
		touch(photoView, t, MotionEvent.ACTION_DOWN, 50, 50);
		touch(photoView, t, MotionEvent.ACTION_MOVE, 80, 70);
		touch(photoView, t, MotionEvent.ACTION_UP, 80, 70);
		touch(photoView, t, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down as pointer index 1, encoded in the action's pointer-index
		// bits, so the two fingers start 100 px apart.
		touch(photoView, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100,
				200, 100);
		// The fingers are now 200 px apart around the same middle (150, 100), which gives a scale
		// of 2. Starting from the drag's translation (30, 20), tx = 2·30 − 150 = −90 and ty = 2·20
		// − 100 = −60, the values expected in the saved matrix.
		touch(photoView, t, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);

		screen.findViewById(R.id.photo_save).performClick();
		EditorHost.await(() -> screen.isFinishing());

		// The saved xml is keyed by the paper id, the frame's resid 5 and its id 77, as set in
		// desktopWallpaperWithPhotoFrame.
		List<HashMap<String, Object>> photos = new SaveXml(screen).xmlParser(paperId + "_5_77");
		assertEquals(photo.getPath(), photos.get(0).get("path"));
		assertArrayEquals(new float[] { 2, 0, -90, 0, 2, -60, 0, 0, 1 }, (float[]) photos.get(0).get("params"), 0.001f);
		WallpaperResourceData saved = null;
		for (WallpaperResourceData resource : WallpaperHandler.getInstance().getWallpaperSourceData(paperId, true)
				.getResourceList()) {
			// If several resources have type video, the last one in the list is the one checked.
			if ("video".equals(resource.getType())) {
				saved = resource;
			}
		}
		assertEquals("5", saved.getResid());
		// The expected file for the first photo of frame 5, under the wallpaper's photo folder as
		// 0.jpg.pet.
		String path = "user/wallpaper/photo/" + paperId + "/5/0.jpg.pet";
		assertEquals(path, saved.getImage().getPath());
		assertTrue(new File(PathUtils.getLocalPath(path)).length() > 0);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAlbumIsToldHowManyPhotosTheFrameStillTakes() throws Exception {
		desktopWallpaperWithPhotoFrame("2");
		ActivityController<PhotoEditActivity> controller = Robolectric
				.buildActivity(PhotoEditActivity.class, engineAsksForPhotoEdit()).setup();
		PhotoEditActivity screen = controller.get();
		// The frame's limit of 2 reaches the album as image_max_count.
		assertEquals(2, albumAskedFor(screen));

		pick(controller, "p1.png");
		screen.findViewById(R.id.add_text).performClick();
		assertEquals(1, albumAskedFor(screen));

		pick(controller, "p2.png");
		screen.findViewById(R.id.add_text).performClick();
		// With both slots taken, no album is started; albumAskedFor already consumed the earlier
		// starts, so null means no new one.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(String.format(screen.getString(R.string.photo_edit_photolimit), 2),
				ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A wallpaper with a photo frame (resid 5) that takes up to limit photos, as a download leaves
	 * it, set on the desktop.
	 */
	private static String desktopWallpaperWithPhotoFrame(String limit) throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		String paperId = WallpaperResourceHandler.getHandler()
				.createWallpaper(EditorHost.picture(new File(sd, "bg.png"), 60, 90, 0xff336699).getPath(), false);
		WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceData(paperId, true);
		WallpaperResourceData frame = new WallpaperResourceData();
		frame.setType("mode");
		frame.setId("77");
		frame.setResid("5");
		frame.setScreen("0");
		frame.setLimit(limit);
		frame.getImage().setPath("user/wallpaper/mode/5.png");
		EditorHost.picture(new File(PathUtils.getLocalPath("user/wallpaper/mode/5.png")), 200, 300, 0x80ff0000);
		data.addResourceData(frame);
		// Writes the wallpaper's data with the added frame, and setNextWallpaper below puts that
		// wallpaper on the desktop the engine call refers to.
		WallpaperXmlParser.writeSavedData(data, true);
		WallpaperSetting.setNextWallpaper(paperId);
		return paperId;
	}

	/** The engine's wallpaper_diy/photo_edit call from the desktop, and the start that it leads to. */
	private static Intent engineAsksForPhotoEdit() throws Exception {
		ActionMap call = new ActionMap();
		call.setEvent(ActionMap.Event.wallpaper_diy);
		call.setAction("photo_edit");
		call.put("resid", new StringAction("5"));
		call.put("from", new StringAction("desktop"));
		ProviderFactory.getCrossProvider().engineCallJava(call);
		// Polls until the call has started an activity, then returns that start.
		return EditorHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static int albumAskedFor(PhotoEditActivity screen) {
		// Pops the next started intent in order, so each call checks one start and a later call
		// sees only starts made after it.
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageFolderActivity.class.getName(), album.getComponent().getClassName());
		// Returns -1 if the extra is missing.
		return album.getIntExtra("image_max_count", -1);
	}

	/** The album hands a photo back as the photo screens do, and the editor comes back to the front. */
	private static File pick(ActivityController<PhotoEditActivity> controller, String name) throws Exception {
		File photo = EditorHost.picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name),
				100, 150, 0xff00ff00);
		CacheImages.getInstance().addPickedImage(photo.getPath());
		// Takes the editor through onPause and onResume, as when the album closes over it.
		controller.pause().resume();
		// Runs only the tasks that are due now, without moving the clock forward.
		ShadowLooper.idleMainLooper(0, TimeUnit.MILLISECONDS);
		return photo;
	}

	private static void touch(View view, long time, int action, float... xy) {
		// Coordinates come as x, y pairs, one pair per pointer, and pointer ids are 0, 1, … in
		// that order.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// All events share one down time and event time; the trailing arguments set no meta state
		// or buttons, precision 1, and no device, edges, source or flags.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
