/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no Maven repository serves.
 * Only the members the app calls are here. It answers from the device (see WXAPIFactory); nothing
 * is sent and no network is used.
 */
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

	private String emojiPath;

	public void setEmojiPath(String emojiPath) {
		this.emojiPath = emojiPath;
	}

	@Override
	public String toString() {
		return "emoji " + emojiPath;
	}
}
