package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Reference to one file: its local path (relative, resolved through PathUtils), download url,
 * hash and length. All four are strings; length is parsed by its readers.
 */
public class FileData extends AbstractKnownData {

	@DataField(columnName = "path")
	private String path = null;
	@DataField(columnName = "url")
	private String url = null;
	@DataField(columnName = "hash")
	private String hash = null;
	@DataField(columnName = "length")
	private String length = null;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * Takes over all four values of from, nulls included, so this instance can stay the one its
	 * holder keeps.
	 */
	public void copy(FileData from) {
		this.path = from.path;
		this.url = from.url;
		this.hash = from.hash;
		this.length = from.length;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.file;
	}

}
