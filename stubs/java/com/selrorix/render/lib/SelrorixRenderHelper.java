package com.selrorix.render.lib;

import android.content.Context;

/**
 * Stand-in for the 2D engine's Java layer (outside code, a renderer that is not rebuilt here): the
 * helper through which the engine reaches its host. It keeps the host's listener; the stand-in
 * engine plays no sound, so pausing and resuming have nothing to stop or restart.
 */
public class SelrorixRenderHelper {

	public interface SelrorixRenderHelperListener {
		void showDialog(String pTitle, String pMessage);

		void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType,
				int pMaxLength);

		void runOnGLThread(Runnable pRunnable);

		void cocos2dDeleteComplete();
	}

	private static SelrorixRenderHelperListener sListener;

	public static void init(Context context, SelrorixRenderHelperListener listener) {
		sListener = listener;
	}

	static SelrorixRenderHelperListener getListener() {
		return sListener;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void end() {
		sListener = null;
	}
}
