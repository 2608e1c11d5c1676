package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One file of an update content, keyed by its local path in UpdateContentData; fileData starts
 * empty and is filled in place.
 */
public class UpdateItemData extends AbstractKnownData {

	/**
	 * What to do with the item; the server's type attribute, none when unknown.
	 */
	public enum OPERATE_TYPE {
		none
	}

	@DataField(columnName = "fileData")
	private final FileData fileData = new FileData();
	@DataField(columnName = "type")
	private OPERATE_TYPE type = null;

	public FileData getFileData() {
		return fileData;
	}

	public void setType(OPERATE_TYPE type) {
		this.type = type;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.update_item;
	}

}
