/*
 * Carries both legs of the RSS exchange in one object. type and channel form the request; result,
 * url and channelData are read from the reply; response holds the bytes the client uploads.
 * getResult tells the caller whether to fetch url and send it back as type "put".
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.RssChannelData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Fetches an RSS channel: a "get" either succeeds with the channel data or answers "url", and
 * the client then sends the downloaded bytes back in response with type "put".
 */
public class SimpleRssProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "type")
	private String type = null;
	@DataField(columnName = "channel")
	private String channel = null;
	/**
	 * Read through getResult. The value "url" means no channel came back and url names what to
	 * download.
	 */
	@DataField(columnName = "result")
	private String result = null;
	@DataField(columnName = "url")
	private String url = null;
	/**
	 * Raw downloaded bytes, null until setResponse is called. Set them together with type "put"
	 * when answering a "url" result.
	 */
	@DataField(columnName = "response")
	private byte[] response = null;
	/**
	 * Null until a reply carrying the channel arrives, so check getChannelData for null before
	 * use.
	 */
	@DataField(columnName = "channelData")
	private RssChannelData channelData = null;

	public void setType(String type) {
		this.type = type;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getResult() {
		return result;
	}

	public String getUrl() {
		return url;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}

	public RssChannelData getChannelData() {
		return channelData;
	}

	@Override
	public String getDomain() {
		return "rss";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:rss";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public String getMethod() {
		return "simple:rss";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_rss;
	}

}
