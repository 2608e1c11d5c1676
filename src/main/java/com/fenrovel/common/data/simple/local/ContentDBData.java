/*
 * Concrete content record that carries content_type plus the id, sequence, enabled and time fields
 * that AbstractContentData declares abstract. Each is stored as a String under its @DataField
 * column name. The getters and setters just read and write the fields, while the int status and
 * isReaded come from the base class.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class ContentDBData extends AbstractContentData {

	@DataField(columnName = "id")
	private String id;

	@DataField(columnName = "content_type")
	private String content_type;

	@DataField(columnName = "sequence")
	private String sequence;

	@DataField(columnName = "enabled")
	private String enabled;

	@DataField(columnName = "time_type")
	private String time_type;

	@DataField(columnName = "time_start")
	private String time_start;

	@DataField(columnName = "time_end")
	private String time_end;

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	@Override
	public String getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getSequence() {
		return sequence;
	}

	@Override
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	@Override
	public String getTime_end() {
		return time_end;
	}

	@Override
	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	@Override
	public String getTime_start() {
		return time_start;
	}

	@Override
	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	@Override
	public String getTime_type() {
		return time_type;
	}

	@Override
	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}

	/**
	 * Returns null, so unlike the other records here this type reports no DATA_NAME, and code that
	 * switches on the result must handle null.
	 */
	@Override
	public DATA_NAME getDataName() {
		return null;
	}

	/**
	 * Network is not stored: this getter yields an empty string and the setter below drops its
	 * argument.
	 */
	@Override
	public String getNetwork() {
		return "";
	}

	@Override
	public void setNetwork(String network) {
	}

}
