/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no Maven repository serves.
 * Only the members the app calls are here. It answers from the device (see WXAPIFactory); nothing
 * is sent and no network is used.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/**
	 * The WeChat version's API level; 0 when WeChat is absent.
	 */
	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
