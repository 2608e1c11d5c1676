/*
 * Picks the assistant type by isTransparent, returning a new instance on every call.
 */
package com.fenrovel.wallpaper.support;

public class AssistantFactory {
	public static IAssistant getAssistant(boolean isTransparent) {
		if (isTransparent) {
			return new InvisibleWallpaperAssistant();
		} 
		return new VisibleWallpaperAssistant();
	}
}
