package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * One lottery, listed by SimpleLotteryListProtocol or returned by SimpleLotteryProtocol.
 */
public class LotteryData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.lottery;
	}

}
