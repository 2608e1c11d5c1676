/*
 * Creates protocols from domain, xmlns and method, and stores or looks up callbacks by string key.
 */
package com.fenrovel.xml.protocol;

public interface ProtocolFactory {
	public Protocol createProtocol(String domian, String xmlns, String method, boolean newSimple);

	public IProtocolCallBack getCallback(String key);

	public void registerCallback(String key, IProtocolCallBack callBack);
}
