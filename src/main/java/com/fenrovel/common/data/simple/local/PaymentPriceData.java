/*
 * Declares no DataField fields of its own and only returns DATA_NAME.payment_price_data from
 * getDataName.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Price part of PaymentData.
 */
public class PaymentPriceData extends AbstractKnownData {

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.payment_price_data;
	}

}
