package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Payload of SimpleApplicationAnalysisProtocol.
 */
public class ApplicationAnalysisData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		// No DATA_NAME constant: AbstractKnownData.getData_name falls back to the class name,
		// which DataHelper loads again by Class.forName.
		return null;
	}

}
