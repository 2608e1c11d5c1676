/*
 * Holds the update's url, link, describe text and UPDATE_TYPE as DataField fields. All four are
 * null until their setters run, and the class offers setters only.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * The software update offered by the server.
 */
public class UpdateSoftData extends AbstractKnownData {

	/**
	 * Kind of software update; the server's type attribute, none when unknown.
	 */
	public enum UPDATE_TYPE {
		/**
		 * none is the only constant, so the type field can hold only none or null.
		 */
		none
	}

	@DataField(columnName = "url")
	private String url = null;
	@DataField(columnName = "link")
	private String link = null;
	@DataField(columnName = "describe")
	private String describe = null;
	/**
	 * Stays null until setType is called; null is distinct from UPDATE_TYPE.none.
	 */
	@DataField(columnName = "type")
	private UPDATE_TYPE type = null;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setType(UPDATE_TYPE type) {
		this.type = type;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.update_soft;
	}

}
