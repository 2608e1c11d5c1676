package com.fenrovel.ui.activity;

import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenrovel.ui.FlashSurfaceView;
import com.pelvador.game.race.RaceHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of the editor screens: free space on the data partition, pictures on the
 * phone, and the engine view's surface as a device gives it (there from the start but not valid
 * until the system creates it; Robolectric's holder has none at all).
 */
final class EditorHost {

	private EditorHost() {
	}

	/** Tells StatFs how many blocks (of ShadowStatFs.BLOCK_SIZE bytes) of the data partition are free. */
	static void freeSpace(int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, freeBlocks, freeBlocks);
	}

	/** A PNG picture of one colour. */
	static File picture(File file, int width, int height, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Makes the activity's inflater build the engine view with a device's surface holder. */
	static void giveEngineViewASurface(LayoutInflater inflater) {
		inflater.setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return onCreateView(name, context, attrs);
			}

			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return FlashSurfaceView.class.getName().equals(name) ? new DeviceSurfaceView(context, attrs) : null;
			}
		});
	}

	/** The system creating the engine view's surface and giving it its size. */
	static void createSurface(View engineView, int width, int height) {
		DeviceSurfaceView view = (DeviceSurfaceView) engineView;
		view.surface = new Surface(new SurfaceTexture(0));
		for (SurfaceHolder.Callback callback : view.fake().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
			callback.surfaceChanged(view.getHolder(), 0, width, height);
		}
	}

	/**
	 * Runs the main looper, its clock going on with the real one, until the screens' background
	 * threads and delayed steps have brought about the result.
	 */
	static <T> T await(Callable<T> result) throws Exception {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			T value = result.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(10);
		}
		fail("timed out");
		return null;
	}

	static class DeviceSurfaceView extends FlashSurfaceView {
		private Surface surface = new Surface();
		private SurfaceHolder holder;

		DeviceSurfaceView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/** Robolectric's holder with the surface added; built on the first call, the constructor's. */
		@Override
		public SurfaceHolder getHolder() {
			if (holder == null) {
				holder = RaceHost.holderOf(() -> surface, fake());
			}
			return holder;
		}

		private ShadowSurfaceView.FakeSurfaceHolder fake() {
			return (ShadowSurfaceView.FakeSurfaceHolder) super.getHolder();
		}
	}
}
