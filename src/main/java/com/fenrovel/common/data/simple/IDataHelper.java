/*
 * Declares how SimpleData objects and SimpleMethod calls are turned into XML text and back, and
 * how one value is read or written by its key; each parse method takes the whole XML string.
 */
package com.fenrovel.common.data.simple;

import com.fenrovel.common.data.simple.parent.SimpleMethod;

/**
 * Turns data classes into their XML documents and back.
 */
public interface IDataHelper {
	SimpleData parserXML(String xmlString);

	boolean parserMethod(SimpleMethod method, String xmlString);

	String formatXML(SimpleData dataBean);

	String formatXML(SimpleData dataBean, DataFormat format);

	String formatMethod(SimpleMethod method);

	boolean setValueByKey(SimpleData dataBean, String key, String value);

	Object getValueByKey(SimpleData dataBean, String key);
}
