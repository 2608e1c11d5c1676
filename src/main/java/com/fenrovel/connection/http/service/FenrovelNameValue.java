/*
 * Immutable name and value pair, used for request headers and, as a NameValuePair, for URL query
 * parameters.
 */
package com.fenrovel.connection.http.service;

import com.fenrovel.common.utils.Cross;

import org.apache.http.NameValuePair;

public class FenrovelNameValue implements Cross, NameValuePair {
	private final String name;
    private final String value;
	public FenrovelNameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

}
