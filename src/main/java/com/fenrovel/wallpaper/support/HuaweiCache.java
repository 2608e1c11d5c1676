/*
 * Shares one static, initially empty, mutable id list; assistants skip setting wallpaper for ids
 * it contains.
 */
package com.fenrovel.wallpaper.support;

import java.util.ArrayList;
import java.util.List;

public class HuaweiCache {

	private static List<String> paperids = new ArrayList<String>();
	
	
	public static List<String> getPaperids() {
		return paperids;
	}
}
