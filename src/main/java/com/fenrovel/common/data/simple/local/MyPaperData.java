/*
 * Wraps a single ListMap of WallpaperLocalData under the localMap column and identifies itself as
 * DATA_NAME.mypaper. The map is final and has no setter, so callers change it only through
 * getLocalMap.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class MyPaperData extends AbstractKnownData {

	@DataField(columnName = "localMap")
	private final ListMap<WallpaperLocalData> localMap = new ListMap<WallpaperLocalData>();

	public ListMap<WallpaperLocalData> getLocalMap() {
		return localMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.mypaper;
	}

}
