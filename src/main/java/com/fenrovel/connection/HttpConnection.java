/*
 * HTTP transport singleton. Sending only places protocols in the shared packet queue, while start
 * and stop hand off to the login manager's login and relogin. Building the single instance also
 * starts the task dispatcher.
 */
package com.fenrovel.connection;

import com.fenrovel.connection.http.kind.LoginManager;
import com.fenrovel.connection.http.retry.TaskDispatcher;
import com.fenrovel.xml.protocol.Protocol;

public final class HttpConnection implements Connection {

	private static HttpConnection INSTANCE = new HttpConnection();

	private LoginManager http = LoginManager.getInstance();

	private HttpConnection() {
		// Runs once, during class initialization, so the dispatcher is already running before any
		// protocol can be queued.
		TaskDispatcher.getInstance().start();
	}

	static HttpConnection getInstance() {
		return INSTANCE;
	}

	@Override
	public final void send(Protocol protocol) {
		if (protocol != null) {
			PacketQueue.getInstance().offer(protocol);
		}
	}

	@Override
	public final void start() throws Exception {
		http.login();
	}

	@Override
	public final String getUrl() {
		// Falls back to a fixed host until a dynamic domain has been set.
		return GlobalData.getDomain() != null ? GlobalData.getDomain()
				: "connection-host.example";
	}

	@Override
	public final void stop() throws Exception {
		http.relogin();
	}
}
