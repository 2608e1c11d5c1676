/*
 * Protocol parameters that also carry the sub-domain, xmlns and method a session targets, plus a
 * callback and a simple flag.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.utils.Cross;

public class SessionParameters extends ProtocolParameters implements Cross {
	private String subDomain;
	private String xmlns;
	private String method;
	private IProtocolCallBack callback;
	/**
	 * The simple flag is false unless setSimple is called.
	 */
	private boolean simple=false;

	public SessionParameters(String subDomain, String xmlns, String method) {
		this.subDomain = subDomain;
		this.xmlns = xmlns;
		this.method = method;
	}

	public IProtocolCallBack getCallback() {
		return callback;
	}

	public void setCallback(IProtocolCallBack callback) {
		this.callback = callback;
	}

	public String getSubDomain() {
		return subDomain;
	}

	public String getXmlns() {
		return xmlns;
	}

	public String getMethod() {
		return method;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}

}
