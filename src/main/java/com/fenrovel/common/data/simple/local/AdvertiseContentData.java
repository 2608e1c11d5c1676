/*
 * Holds one advertisement content record. It has string fields such as type, ad_type, award and
 * jump_url, plus an image FileData, and every field is tagged with a @DataField column name. It
 * implements the abstract accessors of AbstractContentData by plain field reads and writes, and
 * reports DATA_NAME.advertise_content. Network is the one inherited property it does not store.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class AdvertiseContentData extends AbstractContentData {

	@DataField(columnName = "id")
	private String id;

	@DataField(columnName = "type")
	private String type;

	@DataField(columnName = "ad_type")
	private String ad_type;

	@DataField(columnName = "award")
	private String award;

	@DataField(columnName = "jump_url")
	private String jump_url;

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

	/**
	 * Created with the object and given no setter here, so callers fill the returned FileData in
	 * place rather than replacing it.
	 */
	@DataField(columnName = "imgdata")
	private FileData imgData = new FileData();

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	public String getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Override
	public String getTime_type() {
		return time_type;
	}

	@Override
	public void setTime_type(String time_type) {
		this.time_type = time_type;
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
	public String getTime_end() {
		return time_end;
	}

	@Override
	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public FileData getImgData() {
		return imgData;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.advertise_content;
	}

	/**
	 * Returns an empty string rather than null, because this record keeps no network value.
	 */
	@Override
	public String getNetwork() {
		return "";
	}

	/**
	 * Stores nothing: any network value passed in is discarded, so getNetwork keeps returning the
	 * empty string.
	 */
	@Override
	public void setNetwork(String network) {
	}

}
