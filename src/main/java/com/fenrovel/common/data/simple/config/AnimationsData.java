/*
 * Configuration record that groups AnimationData entries in one ListMap and reports its kind as
 * DATA_NAME.animations.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.ListMap;

public class AnimationsData extends AbstractKnownData {

	/**
	 * Final and without a setter, so callers fill the one ListMap returned by getAnimationMap.
	 */
	@DataField(columnName="animationMap")
	private final ListMap<AnimationData> animationMap = new ListMap<AnimationData>();
			
	public ListMap<AnimationData> getAnimationMap() {
		return animationMap;
	}
	
	@Override
	public DATA_NAME getDataName() {		
		return DATA_NAME.animations;
	}

}
