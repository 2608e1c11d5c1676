/*
 * Maps four private strings, temp, low, high and code, with no accessors. Reads use key paths such
 * as dayMap[0].low, which name these columnName values.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * One day of weather of a WorldCityData; read by key path ("dayMap[0].temp").
 */
public class WorldWeatherData extends AbstractKnownData {

	@DataField(columnName = "temp")
	private String temp = null;
	@DataField(columnName = "low")
	private String low = null;
	@DataField(columnName = "high")
	private String high = null;
	@DataField(columnName = "code")
	private String code = null;

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.world_weather;
	}

}
