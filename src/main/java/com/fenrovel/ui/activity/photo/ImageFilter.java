/*
 * Accepts non-hidden regular files whose names end, ignoring case, in one of five common image
 * extensions.
 */
package com.fenrovel.ui.activity.photo;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ImageFilter implements FileFilter {

	private final static String[] IMAGE = new String[] { ".png", ".jpg", ".jpeg", ".gif", ".bmp" };
	
    @SuppressLint("DefaultLocale")
	public boolean accept(File file) {
		if (!file.isHidden() && !file.isDirectory() && file.isFile()) {
			for (String ext : IMAGE) //allow image file only
			{
				// Locale.ROOT keeps lowercasing independent of the device language.
				if (file.getName().toLowerCase(Locale.ROOT).endsWith(ext)) {
					return true;
				}
			}
		}

		return false;
	}

}
