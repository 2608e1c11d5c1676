/*
 * Hands every caller of getService the one DefaultHttpService created when the class loads.
 */
package com.fenrovel.connection.http.service;

import com.fenrovel.common.utils.Cross;

public abstract class FenrovelHttpServiceFactory implements Cross {
	
	private static FenrovelHttpService service = new DefaultHttpService();

	public static FenrovelHttpService getService() {
		return service;
	}
	
}
