/*
 * Formats dates with a caller-given pattern, and builds today's local date as yyyy-MM-dd by hand
 * from the deprecated Date getters.
 */
package com.fenrovel.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelrorixSimpleDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 971233927759474473L;

	public SelrorixSimpleDateFormat(String f) {
		this.applyPattern(f);
	}

	@SuppressWarnings("deprecation")
	public static String format_yyyy_MM_dd(){
		long time = System.currentTimeMillis();
		Date d = new Date(time);
		// getMonth is zero-based, hence the +1; one-digit months and days get a leading zero, so
		// March 5 gives "03" and "05".
		int month = d.getMonth()+1;
		String monthStr;
		if (month >= 10) {
			monthStr = String.valueOf(month);
		}else{
			monthStr = "0"+month;
		}
		int day = d.getDate();
		String dayStr;
		if (day >= 10) {
			dayStr = String.valueOf(day);
		}else{
			dayStr = "0"+day;
		}
		// getYear counts years from 1900, hence the added 1900.
		return d.getYear()+1900+"-"+monthStr+"-"+dayStr;
	}
}
