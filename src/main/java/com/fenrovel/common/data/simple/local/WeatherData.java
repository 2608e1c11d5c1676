/*
 * Holds weather settings: a manual string, which is null until set, and a ListMap of
 * WorldCityData. It reports DATA_NAME.weather.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class WeatherData extends AbstractKnownData {
    @DataField(columnName = "manual")
    private String					manual					= null;
    public String getManual() {
		return manual;
	}

	public void setManual(String manual) {
		this.manual = manual;
	}

	/**
	 * Final and created with the object, so getCityMap never returns null and cities are changed
	 * in place.
	 */
	@DataField(columnName = "cityMap")
	private final ListMap<WorldCityData>	cityMap					= new ListMap<WorldCityData>();

	public ListMap<WorldCityData> getCityMap() {
		return cityMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.weather;
	}

}
