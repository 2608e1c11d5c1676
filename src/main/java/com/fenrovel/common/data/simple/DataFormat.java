package com.fenrovel.common.data.simple;

/**
 * Rewrites each value that DataHelper.formatXML writes.
 */
public interface DataFormat {
	String format(String value);
}
