/*
 * Receives a reply's parsed SimpleData through handleSimpleData, or a no-argument error notice
 * through handleError.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.utils.Cross;

public interface IProtocolCallBack extends Cross {
	
	public void handleSimpleData(SimpleData data);

	public void handleError();

}
