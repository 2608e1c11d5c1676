package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One front address entry of FrontsData (server or download).
 */
public class FrontData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.front;
	}

}
