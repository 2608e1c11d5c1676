/*
 * Holds one city entry as a code and name pair, both null until set and tagged with @DataField
 * column names, and identifies itself as DATA_NAME.city_item.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CityItemData extends AbstractKnownData {

	@DataField(columnName = "city_code")
	private String city_code = null;
	@DataField(columnName = "city_name")
	private String city_name = null;

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getCity_name() {
		return city_name;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.city_item;
	}

}
