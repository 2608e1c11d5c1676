/*
 * Describes a third-party account link: the platform, the account name and the open id. It also
 * names the XML tags used to send it.
 */
package com.fenrovel.xml.protocol.bean.multiplexer.user;

public class ThirdPartBean {
	public static enum ThirdPart {
		qq, weibo, facebook;

		/**
		 * Matches the "app" element that ThirdPartBindHandler writes around the platform tag.
		 */
		public static String getTagName() {
			return "app";
		}
	}

	public static final String	TAG_ACCOUNT	= "account";

	public static final String	TAG_ID		= "id";

	private String				account;

	private String				openId;

	private ThirdPart			thirdPart;

	public ThirdPart getThirdPart() {
		return thirdPart;
	}

	public void setThirdPart(ThirdPart thirdPart) {
		this.thirdPart = thirdPart;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
