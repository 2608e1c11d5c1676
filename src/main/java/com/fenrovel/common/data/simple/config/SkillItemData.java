package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One part changed by a skill (SkillData's item list).
 */
public class SkillItemData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.skill_item;
	}

}
