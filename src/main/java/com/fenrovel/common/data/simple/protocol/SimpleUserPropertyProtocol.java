/*
 * Wraps a single UserPropertyData object for the finance domain, method simple:user:property and
 * version 0. There is no constructor, so the object is null until setUserPropertyData is called,
 * and callers of getUserPropertyData must handle null.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.UserPropertyData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SimpleUserPropertyProtocol extends AbstractSimpleProtocol {
	@DataField(columnName = "userPropertyData")
	private UserPropertyData userPropertyData;

	public UserPropertyData getUserPropertyData() {
		return userPropertyData;
	}

	
	
	/**
	 * Replaces the held object whole; passing null clears it.
	 */
	public void setUserPropertyData(UserPropertyData userPropertyData) {
		this.userPropertyData = userPropertyData;
	}



	@Override
	public String getDomain() {
		return "finance";
	}



	@Override
	public String getXmlns() {
		return "jabber:iq:finance";
	}



	@Override
	public String getMethod() {
		return "simple:user:property";
	}



	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_user_property;
	}



	@Override
	public int getVersion() {
		return 0;
	}
}
