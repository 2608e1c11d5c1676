package com.fenrovel.common.data.simple.util;

/**
 * Base64 without line breaks, for byte[] columns of the data classes.
 */
public class Base64 {

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
