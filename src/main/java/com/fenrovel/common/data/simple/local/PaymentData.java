/*
 * Describes one payment option by name, type, a PaymentPriceData and a string parameter map,
 * reported as DATA_NAME.payment.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class PaymentData extends AbstractKnownData {

	@DataField(columnName = "name")
	private String name;

	@DataField(columnName = "type")
	private String type;

	/**
	 * Has no initializer, so getPriceData returns null until setPriceData is called.
	 */
	@DataField(columnName = "priceData")
	private PaymentPriceData priceData;

	@DataField(columnName = "paramMap")
	private Map<String, String> paramMap = new HashMap<String, String>();

	public PaymentPriceData getPriceData() {
		return priceData;
	}

	public void setPriceData(PaymentPriceData priceData) {
		this.priceData = priceData;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null for a key never added. Calling addParam with an existing key replaces the
	 * earlier value, since both methods go straight to the HashMap.
	 */
	public String getParam(String key) {
		return paramMap.get(key);
	}

	public void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.payment;
	}

}
