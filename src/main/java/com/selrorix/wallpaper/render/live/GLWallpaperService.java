/*
 * Hosts a GL surface view inside a live wallpaper engine. The view draws onto the engine's own
 * surface holder. Lifecycle, touch and offset callbacks are forwarded from the engine to the
 * render helper and the view. The renderer skips the usual creation step and runs it once the
 * surface size is known. The engine is also the helper's listener, so GL-thread work is queued
 * onto the view and dialog requests are dropped.
 */
package com.selrorix.wallpaper.render.live;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.selrorix.render.lib.SelrorixRenderGLSurfaceView;
import com.selrorix.render.lib.SelrorixRenderHelper;
import com.selrorix.render.lib.SelrorixRenderRenderer;
import com.selrorix.render.lib.SelrorixSystemGlSurface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	protected class GLWallpaperEngine extends Engine implements SelrorixRenderHelper.SelrorixRenderHelperListener {
		/**
		 * Set in onCreate; every later callback uses it without a null check, so those callbacks
		 * depend on onCreate having run first.
		 */
		private MyGLSurfaceView mGLSurfaceView;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// The view must exist before setRenderer is called, because setRenderer hands the
			// renderer straight to it.
			mGLSurfaceView = new MyGLSurfaceView(GLWallpaperService.this);

			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

			setRenderer(getNewRenderer());
			// The helper receives this engine as its listener, so its dialog, GL-thread and
			// delete-complete callbacks land in the methods below.
			SelrorixRenderHelper.init(GLWallpaperService.this, this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The helper resumes before the view and also pauses before it.
			if (visible) {
				SelrorixRenderHelper.onResume();
				mGLSurfaceView.onResume();
			} else {
				SelrorixRenderHelper.onPause();
				mGLSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The helper is ended before the view is torn down.
			SelrorixRenderHelper.end();
			mGLSurfaceView.onDestroy();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			mGLSurfaceView.onTouchEvent(event);
		}

		protected void setRenderer(SelrorixSystemGlSurface.Renderer renderer) {
			// The cast means getNewRenderer must return a SelrorixRenderRenderer subclass, or this
			// throws ClassCastException.
			mGLSurfaceView.setCocos2dxRenderer((SelrorixRenderRenderer) renderer);
		}

		SelrorixSystemGlSurface.Renderer getNewRenderer() {
			return new MyGLRenderer();
		}

		protected class MyGLRenderer extends SelrorixRenderRenderer {
			// Surface setup is deferred until the size is known
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			};

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				setScreenWidthAndHeight(width, height);
				// The superclass creation runs here with null arguments, after the size is stored,
				// and again on every later size change.
				super.onSurfaceCreated(null, null);
			};
		}

		@Override
		public void showDialog(String pTitle, String pMessage) {
		}

		@Override
		public void showEditTextDialog(String pTitle, String pMessage,
				int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
		}

		@Override
		public void runOnGLThread(Runnable pRunnable) {
			// The runnable is queued to the view's GL thread rather than run on the caller's
			// thread.
			mGLSurfaceView.queueEvent(pRunnable);
		}

		protected class MyGLSurfaceView extends SelrorixRenderGLSurfaceView {
			MyGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				// Returning the engine's holder makes the view render onto the wallpaper surface
				// instead of a surface of its own.
				return GLWallpaperEngine.this.getSurfaceHolder();
			}

			public void onDestroy() {
				// Teardown goes through the detach hook directly, because the engine owns this
				// view rather than a window.
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			mGLSurfaceView.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
					yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void cocos2dDeleteComplete() {
			
		}
	}
}
