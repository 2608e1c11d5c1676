/*
 * Double action kept as String.valueOf text; getDoubleValue parses it back with StringUtils,
 * passing -1 as the default argument.
 */
package com.fenrovel.xml.protocol.action;

import com.fenrovel.common.utils.string.StringUtils;

public class DoubleAction extends StringAction {

	public DoubleAction(double value) {
		super(ActionType.DOUBLE, String.valueOf(value));

	}

	public double getDoubleValue() {
		return StringUtils.parseDouble(getValue(), -1);
	}

}
