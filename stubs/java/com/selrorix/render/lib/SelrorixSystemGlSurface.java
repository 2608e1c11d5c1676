package com.selrorix.render.lib;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the 2D engine's Java layer (outside code, a renderer that is not rebuilt here): a
 * surface view with its own GL thread that hands its renderer the surface's life cycle. No EGL
 * context is made and no GL is drawn: the renderer gets null GL10/EGLConfig objects.
 * <p>
 * The GL thread is a plain thread that runs queued events in order and, while a surface is there
 * and the view is not paused, a frame about every 16 ms (continuous rendering).
 */
public class SelrorixSystemGlSurface extends SurfaceView implements SurfaceHolder.Callback {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	private static final long FRAME_MS = 16;

	private final GLThread mGLThread = new GLThread();

	// read and written on the GL thread only
	private Renderer mRenderer;
	private boolean mHasSurface;
	private boolean mContextCreated;
	private boolean mSizeChanged;
	private boolean mPaused;
	private int mWidth;
	private int mHeight;

	public SelrorixSystemGlSurface(Context context) {
		super(context);
		// As a GL surface view does, it follows the surface of whatever holder getHolder() gives.
		getHolder().addCallback(this);
		mGLThread.start();
	}

	void setRenderer(final Renderer renderer) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer = renderer;
				deliverSurface();
			}
		});
	}

	public void queueEvent(Runnable r) {
		mGLThread.events.offer(r);
	}

	public long getGLThreadID() {
		return mGLThread.getId();
	}

	/**
	 * No EGL configuration is chosen: the stand-in makes no EGL context.
	 */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mHasSurface = true;
				deliverSurface();
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mWidth = width;
				mHeight = height;
				mSizeChanged = true;
				deliverSurface();
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// a new surface waits for its own size
				mHasSurface = false;
				mContextCreated = false;
				mWidth = 0;
				mHeight = 0;
			}
		});
	}

	public void onPause() {
		pause(true);
	}

	/**
	 * Pauses the frames; a released context is made anew on resume, and the renderer then gets
	 * onSurfaceCreated and onSurfaceChanged again.
	 */
	void pause(final boolean releaseContext) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mPaused = true;
				if (releaseContext) {
					mContextCreated = false;
				}
			}
		});
	}

	public void onResume() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mPaused = false;
				deliverSurface();
			}
		});
	}

	/**
	 * Ends the GL thread after the events queued so far.
	 */
	void exitGLThread() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGLThread.exit = true;
			}
		});
	}

	/**
	 * Once there are a surface, a renderer and no pause: makes the context (onSurfaceCreated) if
	 * there is none, then hands over a size not yet delivered (onSurfaceChanged).
	 */
	private void deliverSurface() {
		if (!mHasSurface || mPaused || mRenderer == null) {
			return;
		}
		if (!mContextCreated) {
			mContextCreated = true;
			mRenderer.onSurfaceCreated(null, null);
			mSizeChanged = mWidth > 0;
		}
		if (mSizeChanged) {
			mSizeChanged = false;
			mRenderer.onSurfaceChanged(null, mWidth, mHeight);
		}
	}

	private class GLThread extends Thread {
		final BlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
		boolean exit;

		GLThread() {
			super("GLThread");
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				while (!exit) {
					Runnable event = events.poll(FRAME_MS, TimeUnit.MILLISECONDS);
					if (event != null) {
						event.run();
					}
					if (!exit && mContextCreated && !mPaused && mWidth > 0) {
						mRenderer.onDrawFrame(null);
					}
				}
			} catch (InterruptedException e) {
				// the thread ends
			}
		}
	}
}
