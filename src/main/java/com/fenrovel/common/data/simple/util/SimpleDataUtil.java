/*
 * Parses integer text, returning the given default on null, non-numeric or out-of-range input.
 */
package com.fenrovel.common.data.simple.util;

public class SimpleDataUtil {
	
	public static int parseInt(String value,int defaultValue){
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return defaultValue;
	}

}
