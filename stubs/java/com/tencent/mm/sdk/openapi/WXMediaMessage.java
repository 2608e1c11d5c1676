/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no Maven repository serves.
 * Only the members the app calls are here. It answers from the device (see WXAPIFactory); nothing
 * is sent and no network is used.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/**
	 * What a message carries: a web page or an emoji.
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
