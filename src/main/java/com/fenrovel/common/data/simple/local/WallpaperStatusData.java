/*
 * Maps a single id column. getId returns the value that WallpaperStatusListData keys its map by.
 * The id has no setter and is null until mapped in.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Status of one wallpaper, keyed by id in WallpaperStatusListData.
 */
public class WallpaperStatusData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;

	public String getId() {
		return id;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_status;
	}

}
