/*
 * City record that carries a day-keyed weather map, city details and an update time. Each of these
 * is reachable by column name through AbstractKnownData's property access.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class WorldCityData extends AbstractKnownData {
	/**
	 * There is no setter, so getDayMap always hands out this one instance and callers fill it in
	 * place.
	 */
	@DataField(columnName = "dayMap")
	private final ListMap<WorldWeatherData> dayMap = new ListMap<WorldWeatherData>();
	@DataField(columnName = "cityItemData")
	private CityItemData cityItemData = null;
	/**
	 * Kept as a plain string; nothing here checks its format.
	 */
	@DataField(columnName = "update_time")
	private String update_time = null;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public CityItemData getCityItemData() {
		return cityItemData;
	}

	public void setCityItemData(CityItemData cityItemData) {
		this.cityItemData = cityItemData;
	}

	public ListMap<WorldWeatherData> getDayMap() {
		return dayMap;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.world_city;
	}

}
