/*
 * Holds the fields of a weather exchange, each annotated with a DataField column name equal to its
 * Java field name, so DataUtil.findField locates them under those names. The overrides return
 * fixed routing strings and version 0, and getDataName ties the class to DATA_NAME.simple_weather,
 * whose getC returns this class's name.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WorldWeatherData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleWeatherProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "city_code")
	private String city_code = null;
	@DataField(columnName = "type")
	private String type = null;
	@DataField(columnName = "result")
	private String result = null;
	@DataField(columnName = "url")
	private String url = null;
	/**
	 * Through DataUtil, this byte array is written out as Base64 text and read back by decoding
	 * after CR and LF are stripped; null stays null.
	 */
	@DataField(columnName = "response")
	private byte[] response = null;
	/**
	 * This is neither a String nor a primitive, so DataUtil.valueToObject hands any non-String
	 * value for it to the reflective set unchanged.
	 */
	@DataField(columnName = "worldWeatherData")
	private WorldWeatherData worldWeatherData = null;

	public WorldWeatherData getWorldWeatherData() {
		return worldWeatherData;
	}

	public void setWorldWeatherData(WorldWeatherData worldWeatherData) {
		this.worldWeatherData = worldWeatherData;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getResponse() {
		return response;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_weather;
	}

	@Override
	public String getDomain() {
		return "weather";
	}

	@Override
	public String getMethod() {
		return "simple:weather";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:weather";
	}
}
