/*
 * Declares the response handler that FlashProtocolSender registers by domain, xmlns and method,
 * and then calls with the response or an error.
 */
package com.fenrovel.component.wallpaper.jni.net;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.xml.protocol.action.ActionMap;

interface IFlashSimpleDataHandler {

	public String getMethod();
	
	public String getXmlns();
	
	public String getDomain();

	public void handleSimpledata(SimpleData data, ActionMap requestMap);

	public void handleError(ActionMap requestMap);
	
}
