/*
 * Holds process-wide volatile values that any thread can read and write: a dynamic domain that
 * starts as null and an enabled flag that starts as false.
 */
package com.fenrovel.connection;

/**
 * 存储全局变量
 */
public final class GlobalData {

	/**
	 * 全局动态URL地址
	 */

	private static volatile String domain = null;

	private static volatile boolean enabled = false;

	public static String getDomain() {
		return domain;
	}

	public static void setDomain(String domain) {
		GlobalData.domain = domain;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		GlobalData.enabled = enabled;
	}
}
