package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Short form of a stored wallpaper (id, enabled flag, hash, exist) that WallpaperProtocolHandler
 * compares with the server's list. exist is the database's int (1 = on the device).
 */
public class WallpaperSimpleData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;
	@DataField(columnName = "hash")
	private String hash = null;
	@DataField(columnName = "enabled")
	private String enabled = null;
	@DataField(columnName = "exist")
	private int exist = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public int getExist() {
		return exist;
	}

	public void setExist(int exist) {
		this.exist = exist;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_simple;
	}

}
