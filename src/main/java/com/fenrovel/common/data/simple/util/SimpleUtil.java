/*
 * Parses an int, returning defValue when the text is null or not a number.
 */
package com.fenrovel.common.data.simple.util;

public class SimpleUtil {

	public static int parseInt(String value, int defValue) {
		int def = defValue;
		try {
			def = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return def;
	}
}
