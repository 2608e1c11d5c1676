/*
 * Configuration record grouping WordData entries in one ListMap under column wordMap and reporting
 * its kind as DATA_NAME.words.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class WordsData extends AbstractKnownData {

	@DataField(columnName = "wordMap")
	private ListMap<WordData> wordMap = new ListMap<WordData>();

	public ListMap<WordData> getWordMap() {
		return wordMap;
	}

	/**
	 * Replaces the whole map, so a reference taken earlier from getWordMap stays detached; passing
	 * null makes getWordMap return null.
	 */
	public void setWordMap(ListMap<WordData> wordMap) {
		this.wordMap = wordMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.words;
	}
}
