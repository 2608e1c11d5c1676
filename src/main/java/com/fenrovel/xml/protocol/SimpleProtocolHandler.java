/*
 * Generic protocol used when no dedicated class applies. It turns an AbstractSimpleProtocol into
 * XML for the request body, and turns the reply's XML back into SimpleData for the callback. It
 * works only with SimpleProtocolParameters.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.vtd.IParser;

public final class SimpleProtocolHandler extends AbstractProtocol {

	@Override
	protected final Object parserMethod(IParser parser) throws Exception {
		SimpleData result = null;
		if (parser.toFirstChild()) {
			String test = parser.getLocalXml();
			result = DataHelper.getHelper().parserXML(test);
			IProtocolCallBack callback = this.getProtocolCallback();
			if (callback != null) {
				callback.handleSimpleData(result);
			}
		}
		return result;
	}

	@Override
	protected final IPacket creatSegment(IProtocolParameters parameters) throws Exception {
		// The parameters must be SimpleProtocolParameters; any other type throws here, and
		// creatPacket logs that and returns null.
		AbstractSimpleProtocol sp = ((SimpleProtocolParameters) parameters).getSimpleProtocol();
		if (sp != null) {
			String str = DataHelper.getHelper().formatXML(sp);
			ParallelPacket packet = new ParallelPacket();
			packet.appendSegment(str);
			return packet;
		}
		return null;
	}

	@Override
	protected final int getVersion() {
		// This also needs SimpleProtocolParameters to be set; creatPacket calls it only when a
		// method is present.
		return ((SimpleProtocolParameters) getParameters()).getVersion();
	}

}
