/*
 * Adds no DataField fields of its own; its one override returns DATA_NAME.flash_content as the
 * data name.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One entry of SimpleFlashContentListProtocol's content list.
 */
public class FlashContentData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.flash_content;
	}

}
