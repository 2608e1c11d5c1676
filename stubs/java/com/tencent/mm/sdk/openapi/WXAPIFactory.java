/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no Maven repository serves.
 * Only the members the app calls are here. It answers from the device: WeChat is installed when the
 * package manager has com.tencent.mm. A request is only reported in the log under the tag WeChat;
 * nothing is sent and no network is used.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new DeviceApi(context);
	}

	/**
	 * Answers from the phone that it runs on.
	 */
	private static class DeviceApi implements IWXAPI {
		private static final String TAG = "WeChat";
		private static final String PACKAGE_NAME = "com.tencent.mm";
		/** The level answered while WeChat is installed: it shares to chats and to the timeline. */
		private static final int SUPPORTED_API = 0x21020001;

		private final Context context;
		private boolean registered;

		DeviceApi(Context context) {
			this.context = context;
		}

		private boolean isInstalled() {
			try {
				context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			registered = isInstalled() && !TextUtils.isEmpty(appId);
			return registered;
		}

		@Override
		public void unregisterApp() {
			registered = false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return isInstalled() ? SUPPORTED_API : 0;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!registered || req == null || req.message == null) {
				return false;
			}
			WXMediaMessage message = req.message;
			Log.i(TAG, "sendReq transaction " + req.transaction + ", scene " + req.scene + ", title " + message.title
					+ ", description " + message.description + ", " + message.mediaObject + ", thumbnail "
					+ (message.thumbData == null ? 0 : message.thumbData.length) + " bytes");
			return true;
		}
	}
}
