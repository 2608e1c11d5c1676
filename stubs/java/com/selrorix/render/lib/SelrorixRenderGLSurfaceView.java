package com.selrorix.render.lib;

import android.content.Context;

/**
 * Stand-in for the 2D engine's Java layer (outside code, a renderer that is not rebuilt here): the
 * engine's surface view. It carries the engine renderer on the GL thread of
 * {@link SelrorixSystemGlSurface}; no GL is drawn.
 */
public class SelrorixRenderGLSurfaceView extends SelrorixSystemGlSurface {

	private SelrorixRenderRenderer mRenderer;

	public SelrorixRenderGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(SelrorixRenderRenderer renderer) {
		mRenderer = renderer;
		setRenderer(renderer);
	}

	public SelrorixRenderRenderer getCocos2dxRenderer() {
		return mRenderer;
	}

	/**
	 * @param deleteGraphicsMemory true drops the GL context, which is made anew on resume
	 */
	public void onPause(boolean deleteGraphicsMemory) {
		pause(deleteGraphicsMemory);
	}

	/**
	 * The stand-in draws no scene, so there is nothing to scroll.
	 */
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
	}

	/**
	 * The scene is deleted on the GL thread; the helper's listener then hears cocos2dDeleteComplete
	 * and the GL thread ends.
	 */
	public void requestDestroy() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				SelrorixRenderHelper.SelrorixRenderHelperListener listener = SelrorixRenderHelper.getListener();
				if (listener != null) {
					listener.cocos2dDeleteComplete();
				}
			}
		});
		exitGLThread();
	}

	public void onDestory() {
		exitGLThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		exitGLThread();
		super.onDetachedFromWindow();
	}
}
