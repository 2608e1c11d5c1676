/*
 * Handles plain XML documents. The bytes are decoded as UTF text and parsed into a generic
 * SimpleData tree, and writing formats that tree back to XML text through the same helper.
 */
package com.fenrovel.xml.document;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

class SimpleParser extends AbstractConfigDocument<SimpleData> {

	@Override
	protected SimpleData doParse(byte[] buf)
			throws VTDNavParserException {
		String context = EncodingUtils.getUTFString(buf);
		return DataHelper.getHelper().parserXML(context);
	}

	@Override
	protected String doFormat(SimpleData t) throws IQBufferException {
		return DataHelper.getHelper().formatXML(t);
	}

}
