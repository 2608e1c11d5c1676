/*
 * Declares no DataField fields of its own and only returns DATA_NAME.third_bind_data from
 * getDataName.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Third-party account binding.
 */
public class ThirdBindData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.third_bind_data;
	}

}
