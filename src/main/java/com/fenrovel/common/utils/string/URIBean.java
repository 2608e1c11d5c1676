/*
 * Splits the text between '?' and '#' on '&' and adds each pair in order after decoding; e.g.
 * "p?x=1&&y#f" gives x="1" and y="", and the empty pair is skipped.
 */
package com.fenrovel.common.utils.string;

import com.fenrovel.common.data.simple.util.ListMap;

/**
 * The query parameters of a URL, decoded, in their order.
 */
public class URIBean {

	private final ListMap<String> parameters = new ListMap<String>();

	public static URIBean parseURL(String url) {
		if (url == null) {
			return null;
		}
		URIBean bean = new URIBean();
		int start = url.indexOf('?');
		if (start != -1) {
			int end = url.indexOf('#', start);
			String query = end == -1 ? url.substring(start + 1) : url.substring(start + 1, end);
			for (String pair : query.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq == -1 ? pair : pair.substring(0, eq);
				String value = eq == -1 ? "" : pair.substring(eq + 1);
				bean.parameters.add(StringUtils.decode(key), StringUtils.decode(value));
			}
		}
		return bean;
	}

	public ListMap<String> getParameters() {
		return parameters;
	}
}
