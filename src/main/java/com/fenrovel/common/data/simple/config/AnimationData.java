/*
 * Declares no DataField fields of its own and only overrides getDataName to return
 * DATA_NAME.animation.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of AnimationsData's animation map.
 */
public class AnimationData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.animation;
	}

}
