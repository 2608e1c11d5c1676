/*
 * Integer action kept as decimal text; getIntValue parses it back with StringUtils, passing -1 as
 * the default argument.
 */
package com.fenrovel.xml.protocol.action;

import com.fenrovel.common.utils.string.StringUtils;

public class IntegerAction extends StringAction{

	public IntegerAction(int value) {
		super(ActionType.INTEGER, String.valueOf(value));
	}
	
	
	public int getIntValue(){
		return StringUtils.parseInt(getValue(), -1);
	}

}
