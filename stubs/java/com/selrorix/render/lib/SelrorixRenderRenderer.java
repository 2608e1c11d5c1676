package com.selrorix.render.lib;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the 2D engine's Java layer (outside code, a renderer that is not rebuilt here): the
 * engine renderer. Its surface and frame calls go to the native engine (the stand-in library
 * selrorix_render), which draws nothing.
 */
public class SelrorixRenderRenderer implements SelrorixSystemGlSurface.Renderer {

	private int mScreenWidth;
	private int mScreenHeight;

	public void setScreenWidthAndHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated(mScreenWidth, mScreenHeight);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeDrawFrame();
	}

	/**
	 * No frame is drawn, so there are no pixels to read back and no shot is delivered.
	 */
	public void doScreenshot() {
	}

	/**
	 * Writes the frame as an image file; with nothing drawn it is a blank image of the given size.
	 *
	 * @param type "png" writes PNG, anything else JPEG
	 */
	public boolean screenCapture(String path, String type, int width, int height) {
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return frame.compress("png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			frame.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// already written or failed
				}
			}
		}
	}

	private static native void nativeSurfaceCreated(int width, int height);

	private static native void nativeSurfaceChanged(int width, int height);

	private static native void nativeDrawFrame();
}
