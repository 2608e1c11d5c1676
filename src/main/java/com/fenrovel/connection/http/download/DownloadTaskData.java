/*
 * Carries the file description and one parameter type/value pair that DownloadTask reads when it
 * is built.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.utils.Cross;

public class DownloadTaskData implements Cross {
	
	/**
	 * Supplies URL, local path, expected hash and length text for the download.
	 */
	private FileData fileData;
	
	private String paramType;

	private String paramValue;

	public FileData getFileData() {
		return fileData;
	}

	public void setFileData(FileData fileData) {
		this.fileData = fileData;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

}
