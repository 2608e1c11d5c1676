/*
 * Describes a city lookup in the weather domain: the caller sets name, or lat and lng, and the
 * reply's cities go into cityList. The four overrides fix the request's domain, namespace, version
 * 0 and method name.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.CityItemData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up cities by name or by coordinates (lat, lng); the reply carries the city list.
 */
public class SimpleCityProtocol extends AbstractSimpleProtocol {

	@DataField(columnName = "name")
	private String name = null;
	@DataField(columnName = "lat")
	private String lat = null;
	@DataField(columnName = "lng")
	private String lng = null;
	/**
	 * Final and created empty, so the list object never changes. getCityList hands out this same
	 * list, and edits made through it show up here.
	 */
	@DataField(columnName = "cityList")
	private final List<CityItemData> cityList = new ArrayList<CityItemData>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * lat and lng are kept as text, so pass coordinates already formatted, for example "31.23".
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public List<CityItemData> getCityList() {
		return cityList;
	}

	@Override
	public String getDomain() {
		return "weather";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:weather";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public String getMethod() {
		return "simple:city";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_city;
	}

}
