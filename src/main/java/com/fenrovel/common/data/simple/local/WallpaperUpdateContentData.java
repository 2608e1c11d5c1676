package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One content file of a wallpaper update; res_key groups the contents sent to the engine.
 */
public class WallpaperUpdateContentData extends AbstractKnownData {

	@DataField(columnName = "res_key")
	private String res_key = null;
	@DataField(columnName = "contentFile")
	private FileData contentFile = null;

	public String getRes_key() {
		return res_key;
	}

	public FileData getContentFile() {
		return contentFile;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_update_content;
	}

}
