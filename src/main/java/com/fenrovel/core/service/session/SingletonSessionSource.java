/*
 * Hands out one lazily created ProtocolSession for the whole process. getSession is synchronized,
 * so concurrent first calls still create only one, and creating it opens the connection and starts
 * the packet receiver thread.
 */
package com.fenrovel.core.service.session;

import com.fenrovel.connection.http.retry.ConnectionTask;
import com.fenrovel.core.service.session.request.ProtocolSession;

/**
 * singleton session source
 */
public final class SingletonSessionSource implements HttpSessionSource {
	private ConnectionTask session;
	private static HttpSessionSource instance = new SingletonSessionSource();

	private SingletonSessionSource() {
	}

	public static HttpSessionSource getInstance() {
		return instance;
	}

	@Override
	public final synchronized ConnectionTask getSession() {
		if (session == null) {
			session = new ProtocolSession();
		}
		return session;
	}
}
