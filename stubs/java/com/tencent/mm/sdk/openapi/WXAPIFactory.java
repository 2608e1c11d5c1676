/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no Maven repository serves.
 * Only the members the app calls are here. It behaves like a phone without WeChat: nothing is
 * registered and nothing is sent; no network is used.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeixinApi();
	}

	/**
	 * Answers as the SDK does when WeChat is not installed.
	 */
	private static class NoWeixinApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			return false;
		}
	}
}
