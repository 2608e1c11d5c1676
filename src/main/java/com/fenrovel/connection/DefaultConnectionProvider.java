/*
 * Singleton provider that, for the http type, returns the shared HTTP connection and registers the
 * caller's queue as the global response queue.
 */
package com.fenrovel.connection;

import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.BlockingQueue;

public final class DefaultConnectionProvider implements ConnectionProvider {

	private static DefaultConnectionProvider INSTANCE = new DefaultConnectionProvider();

	private Connection connection;

	private DefaultConnectionProvider() {
	}

	public static ConnectionProvider getInstance() {
		return INSTANCE;
	}

	@Override
	public final Connection connect(ConnectionType type,
			BlockingQueue<VTDNavParser> queue) {
		switch (type) {
		case http:
			connection = HttpConnection.getInstance();
			ResponseQueue.setResponseQueue(queue);
			break;
		default:
			break;
		}
		// The socket type changes nothing, so the result is whatever an earlier http call stored,
		// or null if there was none.
		return connection;
	}

}
