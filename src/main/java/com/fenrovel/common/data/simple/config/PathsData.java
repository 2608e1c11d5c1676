/*
 * Configuration record grouping PathFileData entries in one ListMap under column fileMap and
 * reporting its kind as DATA_NAME.paths.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class PathsData extends AbstractKnownData {

	/**
	 * Final with no setter, so the map is filled in place through getFileMap.
	 */
	@DataField(columnName="fileMap")
	private final ListMap<PathFileData> fileMap = new ListMap<PathFileData>();

	public ListMap<PathFileData> getFileMap() {
		return fileMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.paths;
	}

}
