/*
 * Configuration record holding a list of WordItemData entries and reporting its kind as
 * DATA_NAME.word; WordsData groups these records in its wordMap.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WordData extends AbstractKnownData {

	@DataField(columnName = "itemList")
	private List<WordItemData> itemList = new ArrayList<WordItemData>();

	public List<WordItemData> getItemList() {
		return itemList;
	}

	/**
	 * Swaps the list reference, so a list obtained earlier from getItemList is no longer the one
	 * this record holds.
	 */
	public void setItemList(List<WordItemData> itemList) {
		this.itemList = itemList;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.word;
	}
}
