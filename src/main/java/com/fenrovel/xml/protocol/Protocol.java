/*
 * Contract for one request/response exchange: set the domain, xmlns, method and parameters, build
 * the outgoing packet with creatPacket, then pass the reply to parsePacket. ErrorType labels the
 * kind of failure.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.xml.packet.jabber.JabberPacket;
import com.fenrovel.xml.vtd.IParser;

/**
 * 
 * 协议解析接口
 */
public interface Protocol {

	enum ErrorType {
		fail, timeout, typeError;
	}

	/**
	 * 创建发送IQ报文
	 * 
	 * @param to
	 */
	public JabberPacket creatPacket(String to);

	/**
	 * 解析IQ报文
	 * 
	 * @param parser
	 */
	public Object parsePacket(IParser parser);

	/**
	 * 设置单一注册
	 * 
	 * @param callback
	 */
	public void registerCallback(IProtocolCallBack callback);

	/**
	 * 设置协议参数
	 * 
	 * @param parameters
	 */
	public void setParameters(IProtocolParameters parameters);

	public void setDomain(String domian);

	public void setXmlns(String xmlns);

	public void setMethod(String method);

	@Deprecated
	public String getID();
}
