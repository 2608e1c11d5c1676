/*
 * Adds no DataField fields of its own; its one override returns DATA_NAME.lottery_prize as the
 * data name.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * The prize returned by SimpleLotteryDrawProtocol.
 */
public class LotteryPrizeData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.lottery_prize;
	}

}
