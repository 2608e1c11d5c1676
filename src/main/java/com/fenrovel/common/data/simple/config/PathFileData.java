/*
 * Describes one configured file by its name, dir, path, hash_path, readonly and length strings.
 * From an optional parameter it derives a lookup key and a concrete path. PathsData collects these
 * entries in its fileMap.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class PathFileData extends AbstractKnownData {

	public String getReadonly() {
		return readonly;
	}
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}

	@DataField(columnName="name")
	private String name = null;
	@DataField(columnName="dir")
	private String dir = null;
	@DataField(columnName="path")
	private String path = null;
	@DataField(columnName="hash_path")
	private String hash_path = null;
	@DataField(columnName="readonly")
	private String readonly = null;
	@DataField(columnName="length")
	private String length = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getHash_path() {
		return hash_path;
	}
	public void setHash_path(String hash_path) {
		this.hash_path = hash_path;
	}

	/**
	 * Appends the parameter after an underscore: name "bg" and param "2" give "bg_2". A null param
	 * returns the name alone.
	 */
	public String getKey(String param)
	{
		return param != null ? this.name + "_" + param : this.name;
	}

	/**
	 * Replaces every literal "param" in path: "img/param.png" with "3" gives "img/3.png". A null
	 * param returns the path unchanged. A null path with a non-null param throws
	 * NullPointerException.
	 */
	public String getParamPath(String param)
	{
		return param != null ? this.path.replace("param", param)  : this.path;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.path_file;
	}
}
