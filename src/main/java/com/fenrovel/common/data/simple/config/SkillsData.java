/*
 * Configuration record grouping SkillData entries in one ListMap under column skillMap and
 * reporting its kind as DATA_NAME.skills.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class SkillsData extends AbstractKnownData {

	/**
	 * Final with no setter, so the map is filled in place through getSkillMap.
	 */
	@DataField(columnName="skillMap")
	private final ListMap<SkillData> skillMap = new ListMap<SkillData>();

	public ListMap<SkillData> getSkillMap() {
		return skillMap;
	}
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.skills;
	}

}
