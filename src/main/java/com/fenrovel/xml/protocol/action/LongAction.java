/*
 * Long action kept as decimal text; getLongValue parses it back with StringUtils, passing -1 as
 * the default argument.
 */
package com.fenrovel.xml.protocol.action;

import com.fenrovel.common.utils.string.StringUtils;

public class LongAction extends StringAction{

	public LongAction(long value) {
		super(ActionType.LONG, String.valueOf(value));
	}
	
	public long getLongValue(){
		return StringUtils.parseLong(getValue(), -1);
	}

}
