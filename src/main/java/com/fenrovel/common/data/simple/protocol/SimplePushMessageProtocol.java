/*
 * Holds the data for the push-message exchange: a list of PushMessageData entries, plus string
 * settings for frequency, whether messages are accepted, and a wallpaper id. Each field carries a
 * @DataField column name. The overridden getters return fixed constants: the push domain, its
 * jabber:iq namespace, method simple:push, version 1 and data name simple_push_message.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimplePushMessageProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "pushMessageDataList")
	private List<PushMessageData> pushMessageDataList;
	
	@DataField(columnName = "frequency")
	private String frequency;//push的频率	

	@DataField(columnName = "enabled")
	private String enabled;//是否接收消息
	
	/**
	 * 当前展示的壁纸id。
	 */
	@DataField(columnName = "isSelrorixWallpaperShown")
	private String showingWallpaperID;

	/**
	 * Starts with an empty list, frequency "0" and enabled "1", so a new instance reports messages
	 * as accepted until setEnabled changes it. showingWallpaperID stays null.
	 */
	public SimplePushMessageProtocol() {
		pushMessageDataList = new ArrayList<PushMessageData>();
		frequency = "0";
		enabled = "1";
	}

	@Override
	public String getDomain() {
		return "push";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:push";
	}

	@Override
	public String getMethod() {
		return "simple:push";
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_push_message;
	}

	public List<PushMessageData> getPushMessageDataList() {
		return pushMessageDataList;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	/**
	 * Replaces the list reference outright, so a list obtained earlier from getPushMessageDataList
	 * is no longer the one held. Passing null leaves the field null.
	 */
	public void setPushMessageDataList(List<PushMessageData> pushMessageDataList) {
		this.pushMessageDataList = pushMessageDataList;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getShowingWallpaperID() {
		return showingWallpaperID;
	}

	public void setShowingWallpaperID(String showingWallpaperID) {
		this.showingWallpaperID = showingWallpaperID;
	}

}
