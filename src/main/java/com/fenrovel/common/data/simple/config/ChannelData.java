/*
 * Configuration record with two nullable string values, channel and smsshareduid, each tagged with
 * a @DataField column of the same name; it reports its kind as DATA_NAME.channel.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class ChannelData extends AbstractKnownData {

	/**
	 * Both fields stay null until their setters are called, so readers must allow for null.
	 */
	@DataField(columnName="smsshareduid")
	private String smsshareduid = null;

	@DataField(columnName="channel")
	private String channel = null;


	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSmsshareduid() {
		return smsshareduid;
	}

	public void setSmsshareduid(String smsshareduid) {
		this.smsshareduid = smsshareduid;
	}


	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.channel;
	}

}
