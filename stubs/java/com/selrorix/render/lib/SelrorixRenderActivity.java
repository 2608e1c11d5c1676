package com.selrorix.render.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Stand-in for the 2D engine's Java layer (outside code, a renderer that is not rebuilt here): an
 * activity that shows the engine in its own surface view. No GL is drawn.
 */
public abstract class SelrorixRenderActivity extends Activity implements SelrorixRenderHelper.SelrorixRenderHelperListener {

	private SelrorixRenderGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelrorixRenderHelper.init(this, this);
		mGLSurfaceView = new SelrorixRenderGLSurfaceView(this);
		mGLSurfaceView.setCocos2dxRenderer(new SelrorixRenderRenderer());
		setContentView(mGLSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SelrorixRenderHelper.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SelrorixRenderHelper.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	public void showDialog(String pTitle, String pMessage) {
		new AlertDialog.Builder(this).setTitle(pTitle).setMessage(pMessage).show();
	}

	/**
	 * The stand-in engine takes no text back, so the title and message are shown without an input
	 * field.
	 */
	@Override
	public void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType,
			int pMaxLength) {
		showDialog(pTitle, pMessage);
	}

	@Override
	public void runOnGLThread(Runnable pRunnable) {
		mGLSurfaceView.queueEvent(pRunnable);
	}
}
