/*
 * Carries one note's id, message, official flag and time as DataField-mapped fields that are
 * written through setters. The class declares no getters.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One note read from the server by NoteGetHandler; official and time are kept as boolean and long.
 */
public class NoteDataItem extends AbstractKnownData {

	@DataField(columnName = "id")
	private String id = null;
	@DataField(columnName = "message")
	private String message = null;
	/**
	 * official and time are primitives, so before any setter runs they hold false and 0 rather
	 * than null.
	 */
	@DataField(columnName = "official")
	private boolean official = false;
	@DataField(columnName = "time")
	private long time = 0L;

	public void setId(String id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.noteDataItem;
	}

}
