/*
 * Holds two constants stored as digit strings rather than numbers.
 */
package com.selrorix.wallpaper.render.util;

public class Cocos2DContants {
	public static final String PUSH_TAG = "99999999";
	public static final String LOCKSCREEN_Z_ORDER = "999";
}
