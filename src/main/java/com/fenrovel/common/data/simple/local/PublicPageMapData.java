/*
 * Pairs a wallpaper_id with a public_page_id plus an enabled value, all Strings tagged with
 * @DataField column names and null until set, and reports DATA_NAME.public_page_data_map_data. The
 * accessors are plain field reads and writes with no checks, so any string, including null, is
 * accepted.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class PublicPageMapData extends AbstractKnownData {

	@DataField(columnName = "wallpaper_id")
	private String wallpaper_id;

	@DataField(columnName = "public_page_id")
	private String public_page_id;

	@DataField(columnName = "enabled")
	private String enabled;

	public String getWallpaper_id() {
		return wallpaper_id;
	}

	public void setWallpaper_id(String wallpaper_id) {
		this.wallpaper_id = wallpaper_id;
	}

	public String getPublic_page_id() {
		return public_page_id;
	}

	public void setPublic_page_id(String public_page_id) {
		this.public_page_id = public_page_id;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.public_page_data_map_data;
	}
}
