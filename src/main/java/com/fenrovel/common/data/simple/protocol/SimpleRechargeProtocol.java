/*
 * Declares no DataField fields and only fixes the request's identity: domain finance, namespace
 * jabber:iq:finance, version 0 and method simple:recharge, with data name simple_recharge.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * Recharge request.
 */
public class SimpleRechargeProtocol extends AbstractSimpleProtocol {

	@Override
	public String getDomain() {
		return "finance";
	}

	@Override
	public String getXmlns() {
		return "jabber:iq:finance";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public String getMethod() {
		return "simple:recharge";
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.simple_recharge;
	}

}
