package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One public page. exist is "1" once its zip is on the device; zipFileData is the zip to download.
 */
public class PublicPageData extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;
	@DataField(columnName = "exist")
	private String exist = null;
	@DataField(columnName = "zipFileData")
	private FileData zipFileData = null;

	public String getId() {
		return id;
	}

	public String getExist() {
		return exist;
	}

	public FileData getZipFileData() {
		return zipFileData;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.public_page_data;
	}

}
