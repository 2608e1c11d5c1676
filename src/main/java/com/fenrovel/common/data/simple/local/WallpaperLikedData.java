/*
 * Declares no DataField fields of its own and only returns DATA_NAME.wallpaper_liked from
 * getDataName.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of SimpleWallpaperLikeProtocol's liked list.
 */
public class WallpaperLikedData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_liked;
	}

}
