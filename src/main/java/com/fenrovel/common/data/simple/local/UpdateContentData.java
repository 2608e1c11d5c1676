/*
 * Holds update information as pet, old_version and version strings, plus a map from string keys to
 * UpdateItemData, and reports DATA_NAME.update_content.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class UpdateContentData extends AbstractKnownData {

	@DataField(columnName = "pet")
	private String pet;

	@DataField(columnName = "old_version")
	private String old_version;

	@DataField(columnName = "version")
	private String version;

	/**
	 * Final HashMap with no setter: callers add or remove entries through getItemMap. A null key
	 * is allowed, and putting a duplicate key replaces the earlier item.
	 */
	@DataField(columnName = "itemMap")
	private final Map<String, UpdateItemData> itemMap = new HashMap<String, UpdateItemData>();

	public String getOld_version() {
		return old_version;
	}

	public void setOld_version(String old_version) {
		this.old_version = old_version;
	}

	public String getPet() {
		return pet;
	}

	public void setPet(String pet) {
		this.pet = pet;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, UpdateItemData> getItemMap() {
		return itemMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.update_content;
	}

}
