package com.fenrovel.core.service.session;

import com.fenrovel.connection.http.retry.ConnectionTask;

/**
 * session resource
 * 
 */
public interface HttpSessionSource {
	
	/***
	 * http session
	 */
	public ConnectionTask getSession();

}
