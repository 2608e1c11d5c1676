/*
 * Session parameters built from an AbstractSimpleProtocol, which supplies the domain, xmlns,
 * method and version.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;

public class SimpleProtocolParameters extends SessionParameters {

	private final AbstractSimpleProtocol simpleProtocol;

	public SimpleProtocolParameters(AbstractSimpleProtocol simpleProtocol) {
		// The domain, xmlns and method are read from simpleProtocol, so it must be non-null.
		super(simpleProtocol.getDomain(), simpleProtocol.getXmlns(), simpleProtocol.getMethod());
		this.simpleProtocol = simpleProtocol;
	}

	public AbstractSimpleProtocol getSimpleProtocol() {
		return simpleProtocol;
	}

	public int getVersion() {
		return simpleProtocol.getVersion();
	}
}
