package com.fenrovel.ui.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The photo chain as the editor opens it: the choice list, the camera, the album folders and the
 * image grid, with images on disk and in a MediaStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoChainTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Root of the emulated external storage, read in setUp; every test file is placed under it.
	 */
	private File sd;

	@Before
	public void setUp() {
		// Marks storage mounted before its directory is read, so code that checks the storage
		// state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// CacheImages is reached through getInstance and outlives a test, so picks from an earlier
		// test would otherwise show up in this test's pick-list assertions.
		CacheImages.getInstance().clearPickedImages();
		// rows is static, so it is cleared before the provider is registered again for this test.
		MediaImages.rows.clear();
		// Content resolver calls on MediaStore.AUTHORITY now reach MediaImages, both putImage's
		// inserts and the screens' queries.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
	}

	/** Lets each screen's background load finish inside its own test. */
	@After
	public void tearDown() {
		// A condition that is always true makes settle return as soon as the pool has no active or
		// queued task, or fail after 10 s.
		settle(new Done() {
			public boolean done() {
				return true;
			}
		});
	}

	@Test
	public void listOpensCameraOrFoldersWithItsExtras() {
		// Both extras are set to values the screen must forward, so assertStarted can check max 3
		// and flash_edit true on each intent it starts.
		PhotoEditListActivity list = Robolectric.buildActivity(PhotoEditListActivity.class,
				new Intent(app, PhotoEditListActivity.class).putExtra("image_max_count", 3)
						.putExtra("flash_edit", true)).setup().get();

		list.findViewById(R.id.photo_edit_list_camera_ll).performClick();
		assertStarted(list, CameraActivity.class, 3, true);
		// getNextStartedActivity removes the intent it returns, so this second check sees the
		// folder screen's intent, not the camera's again.
		list.findViewById(R.id.photo_edit_list_gallery_ll).performClick();
		assertStarted(list, ImageFolderActivity.class, 3, true);
	}

	@Test
	public void cameraWritesTheShotUnderDcimCameraAndHandsItBack() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Gives ShadowCamera one back-facing camera at id 0 for the screen to open.
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent(app, CameraActivity.class)).setup().get();
		// the surface comes up as a device's would
		SurfaceView preview = camera.findViewById(R.id.camera_view_preview_sv);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each callback the screen registered gets surfaceCreated, then the holder reports a
		// 720x1280 change, as a device would before the shutter is used.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 720, 1280);

		camera.findViewById(R.id.camera_view_take_picture_ll).performClick();
		// listFiles returns null when the directory is missing, so an unwritten shot fails here
		// before the length check.
		File[] shots = new File(sd, "DCIM/Camera").listFiles();
		assertEquals(1, shots.length);
		// Eight digits, an underscore, six digits and .jpg.
		assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		assertTrue(shots[0].length() > 0);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_view_state_picture_ll).getVisibility());

		// An earlier pick is added before "use", so the next assertion shows the shot replaces the
		// list rather than joining it.
		CacheImages.getInstance().addPickedImage("/earlier/pick.jpg");
		camera.findViewById(R.id.camera_view_use).performClick();
		assertEquals(Arrays.asList(shots[0].getPath()), CacheImages.getInstance().getPikcedImages());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void foldersFromMediaStoreListedWithTheirImageCounts() throws IOException {
		File cameraDir = new File(sd, "DCIM/Camera");
		File raceDir = new File(sd, "Pictures/Race");
		putImage(cameraDir, "a.jpg", "Camera");
		putImage(cameraDir, "b.JPG", "Camera");
		// Written to disk but not entered in MediaStore, so it must not raise the Camera count
		// above 2; b.JPG's upper-case extension still counts.
		write(new File(cameraDir, "notes.txt"));
		putImage(raceDir, "c.png", "Race");
		// Race gets the later time (1500000000000 ms against 1000000000000 ms), so newest-first
		// puts Race at position 0 and Camera at 1.
		cameraDir.setLastModified(1000000000000L);
		raceDir.setLastModified(1500000000000L);

		ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class,
				new Intent(app, ImageFolderActivity.class).putExtra("image_max_count", 2)).setup().get();
		AdapterView<?> list = folders.findViewById(R.id.folder_list);
		final FolderListAdapter adapter = (FolderListAdapter) list.getAdapter();
		// Waits for both rows and both non-zero counts, so the row assertions don't read a
		// half-loaded adapter.
		settle(new Done() {
			public boolean done() {
				return adapter.getFolderItem(1) != null && adapter.getFolderItem(0).getFolderContainNum() > 0
						&& adapter.getFolderItem(1).getFolderContainNum() > 0;
			}
		});

		// newest folder first; the counts are the images on disk
		assertEquals(2, adapter.getCount());
		assertRow(adapter.getView(0, null, list), "Race", "(1)", raceDir.getPath());
		assertRow(adapter.getView(1, null, list), "Camera", "(2)", cameraDir.getPath());

		// Tapping row 1 (Camera) must hand its path, name and max 2 to the grid screen.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		Intent pick = shadowOf(folders).getNextStartedActivity();
		assertEquals(PickImageActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(cameraDir.getPath(), pick.getStringExtra("dir_path"));
		assertEquals("Camera", pick.getStringExtra("dir_name"));
		assertEquals(2, pick.getIntExtra("image_max_count", 0));
		// The default true means this only passes when the extra is present and false.
		assertFalse(pick.getBooleanExtra("flash_edit_tag", true));
	}

	/** With no pictures on the phone the list shows one empty row, and tapping it opens nothing. */
	@Test
	public void theEmptyFolderListsRowOpensNoFolder() {
		ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class,
				new Intent(app, ImageFolderActivity.class).putExtra("image_max_count", 2)).setup().get();
		AdapterView<?> list = folders.findViewById(R.id.folder_list);
		settle(new Done() {
			public boolean done() {
				return true;
			}
		});

		// With no pictures the adapter still reports one row.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// null means the tap started no screen.
		assertNull(shadowOf(folders).getNextStartedActivity());
	}

	/** The thumbnail loader skips an empty path and still loads the picture asked for after it. */
	@Test
	public void anEmptyPathDoesNotHoldUpTheThumbnailsAfterIt() throws IOException {
		final File image = new File(sd, "DCIM/Camera/a.jpg");
		write(image);
		final List<String> loaded = new ArrayList<String>();
		AsyncImageLoader loader = new AsyncImageLoader(app);
		loader.setCallback(new AsyncImageLoader.AsyncImageLoaderCallback() {
			public void loadComplete(Drawable d, String bitmapUrl) {
				loaded.add(bitmapUrl);
			}
		});

		// An empty path goes first; if it stalled the loader, the real path's callback would never
		// arrive and settle would fail on its timeout.
		loader.loadImageAsync("");
		loader.loadImageAsync(image.getPath());
		settle(new Done() {
			public boolean done() {
				return loaded.contains(image.getPath());
			}
		});
	}

	@Test
	public void picksPastTheMaximumAreRefusedWithTheLimitMessage() throws IOException {
		File dir = new File(sd, "DCIM/Camera");
		putImage(dir, "a.jpg", "Camera");
		putImage(dir, "b.jpg", "Camera");
		putImage(dir, "c.jpg", "Camera");
		PickImageActivity pick = openPick(dir, 2).get();
		AdapterView<?> grid = pick.findViewById(R.id.image_list_gridview);

		// Taps items 0, 1 and 2 with max 2: the first two are kept in order, the third is refused
		// with the toast and the screen stays open.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)),
				CacheImages.getInstance().getPikcedImages());
		assertEquals("2", ((TextView) pick.findViewById(R.id.choose_hint_count_tv)).getText().toString());
		assertFalse(pick.isFinishing());
	}

	@Test
	public void picksAreHandedBackThroughTheFoldersToTheList() throws IOException {
		File dir = new File(sd, "DCIM/Camera");
		putImage(dir, "a.jpg", "Camera");
		putImage(dir, "b.jpg", "Camera");
		ActivityController<PhotoEditListActivity> list = Robolectric.buildActivity(PhotoEditListActivity.class,
				new Intent(app, PhotoEditListActivity.class).putExtra("image_max_count", 2)).setup();
		list.get().findViewById(R.id.photo_edit_list_gallery_ll).performClick();
		// The folder screen is built from the intent the list screen actually started, so its
		// extras come from the app, not the test.
		ActivityController<ImageFolderActivity> folders = Robolectric.buildActivity(ImageFolderActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup();
		final AdapterView<?> folderList = folders.get().findViewById(R.id.folder_list);
		settle(new Done() {
			public boolean done() {
				return ((FolderListAdapter) folderList.getAdapter()).getFolderItem(0) != null;
			}
		});
		folderList.performItemClick(null, 0, 0);
		// Pausing and stopping the folder screen puts it behind the grid, as when the grid opens
		// on top.
		folders.pause().stop();

		PickImageActivity pick = openPick(shadowOf(folders.get()).getNextStartedActivity()).get();
		AdapterView<?> grid = pick.findViewById(R.id.image_list_gridview);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		pick.onBackPressed();
		// Restarting after back lets the folder screen refresh its count label from the picks made
		// in the grid.
		folders.restart().resume();

		// the folder screen shows the picks made in the grid; its start closes it and the list
		assertEquals("2", ((TextView) folders.get().findViewById(R.id.choose_hint_count_tv)).getText().toString());
		// Start with two picks finishes the folder screen and the list screen beneath it.
		folders.get().findViewById(R.id.choose_hint_start_fl).performClick();
		assertTrue(folders.get().isFinishing());
		assertTrue(list.get().isFinishing());
		assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)),
				CacheImages.getInstance().getPikcedImages());
	}

	@Test
	public void singlePickReplacesEarlierPicksAndClosesTheChain() throws IOException {
		File dir = new File(sd, "DCIM/Camera");
		putImage(dir, "a.jpg", "Camera");
		// The folder screen is opened first, behind the grid, so the test can see the single pick
		// close it too.
		ActivityController<ImageFolderActivity> folders = Robolectric.buildActivity(ImageFolderActivity.class,
				new Intent(app, ImageFolderActivity.class)).setup();
		CacheImages.getInstance().addPickedImage("/earlier/pick.jpg");

		// With max 1, one tap replaces the earlier pick and finishes both the grid and the folder
		// screen.
		PickImageActivity pick = openPick(dir, 1).get();
		((AdapterView<?>) pick.findViewById(R.id.image_list_gridview)).performItemClick(null, 0, 0);
		assertEquals(Arrays.asList(new File(dir, "a.jpg").getPath()), CacheImages.getInstance().getPikcedImages());
		assertTrue(pick.isFinishing());
		assertTrue(folders.get().isFinishing());
	}

	@Test
	public void startWithoutPicksIsRefusedAndBackDropsThePicks() {
		ImageFolderActivity folders = Robolectric.buildActivity(ImageFolderActivity.class,
				new Intent(app, ImageFolderActivity.class).putExtra("image_max_count", 3)).setup().get();
		// Start with an empty pick list shows the toast and leaves the screen open.
		folders.findViewById(R.id.choose_hint_start_fl).performClick();
		assertEquals("Pick at least one photo first", ShadowToast.getTextOfLatestToast());
		assertFalse(folders.isFinishing());

		CacheImages.getInstance().addPickedImage("/some/pick.jpg");
		// Back clears every pick, here the one added just before, and closes the screen.
		folders.findViewById(R.id.title_back_button).performClick();
		assertEquals(0, CacheImages.getInstance().getPickedImageCount());
		assertTrue(folders.isFinishing());
	}

	private ActivityController<PickImageActivity> openPick(File dir, int max) {
		// dir_name is the directory's own last path segment, e.g. "Camera" for DCIM/Camera.
		return openPick(new Intent(app, PickImageActivity.class).putExtra("dir_path", dir.getPath())
				.putExtra("dir_name", dir.getName()).putExtra("image_max_count", max));
	}

	private ActivityController<PickImageActivity> openPick(Intent intent) {
		ActivityController<PickImageActivity> pick = Robolectric.buildActivity(PickImageActivity.class, intent).setup();
		final AdapterView<?> grid = pick.get().findViewById(R.id.image_list_gridview);
		// Expects one grid item per entry in the directory on disk; list() returns null for a
		// missing directory, and the tests only put pictures there.
		final int count = new File(intent.getStringExtra("dir_path")).list().length;
		settle(new Done() {
			public boolean done() {
				return grid.getAdapter().getCount() == count;
			}
		});
		return pick;
	}

	private void assertStarted(Activity from, Class<?> screen, int max, boolean flashEdit) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(max, next.getIntExtra("image_max_count", 0));
		// The default is the opposite of the expected value, so a missing extra fails either way.
		assertEquals(flashEdit, next.getBooleanExtra("flash_edit", !flashEdit));
	}

	private static void assertRow(View row, String name, String count, String path) {
		assertEquals(name, ((TextView) row.findViewById(R.id.dir_name)).getText().toString());
		assertEquals(count, ((TextView) row.findViewById(R.id.image_count)).getText().toString());
		assertEquals(path, ((TextView) row.findViewById(R.id.dir_path)).getText().toString());
	}

	/** An image file on disk, entered in MediaStore as the media scanner would. */
	private void putImage(File dir, String name, String bucket) throws IOException {
		File file = new File(dir, name);
		// The file exists on disk before its row is inserted, so a screen reading the row finds
		// the file.
		write(file);
		ContentValues values = new ContentValues();
		// Only DATA and BUCKET_DISPLAY_NAME are stored; any other column a query asks for comes
		// back null.
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static void write(File file) throws IOException {
		// Creates any missing parent directories, such as DCIM/Camera, before the file is opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
	}

	private interface Done {
		/**
		 * Polled by settle after each looper pass; true once the test's expected state is reached.
		 */
		boolean done();
	}

	/**
	 * Runs the main looper until the condition holds and the screens' background loads (AsyncTask
	 * pool, which ThreadHelper shares) have come back.
	 */
	private static void settle(Done done) {
		// Cast to read the active count and queue, which the Executor type does not expose.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Wall-clock deadline of 10 s, checked after each pass.
		long end = System.currentTimeMillis() + 10000;
		do {
			// Runs posted main-thread work, such as results delivered from finished background
			// tasks.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition and an idle pool must hold in the same pass; a task still running
			// could post more work.
			if (done.done() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				// A last pass runs anything posted between the check and the return.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				// The short sleep lets worker threads make progress between passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Restores the interrupt flag instead of swallowing it, then keeps polling until
				// the deadline.
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		fail("background load timed out");
	}

	/** The device's media store: the rows put in, read back by column. */
	public static class MediaImages extends ContentProvider {
		/**
		 * Static so putImage's inserts, the registered provider and setUp's clear all share one
		 * list.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, selection, arguments and order: every row comes back in insertion
			// order, one column per projection entry.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The returned uri ends in the new row count, e.g. the third insert ends in /3.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing here removes rows, so it reports none deleted.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are never changed after insert; it reports none updated.
			return 0;
		}
	}
}
