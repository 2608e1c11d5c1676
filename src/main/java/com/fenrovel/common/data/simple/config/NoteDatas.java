/*
 * Configuration record holding an ordered list of NoteDataItem entries and reporting its kind as
 * DATA_NAME.noteDatas.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class NoteDatas extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.noteDatas;
	}

	/**
	 * Not final, but with no setter the list is only filled through getNoteDataItemList.
	 */
	@DataField(columnName = "noteDataItemList")
	private List<NoteDataItem> noteDataItemList = new ArrayList<NoteDataItem>();

	public List<NoteDataItem> getNoteDataItemList() {
		return noteDataItemList;
	}
}
