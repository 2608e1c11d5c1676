/*
 * Declares a factory that returns a connection for a transport type and wires it to a queue of
 * parsed responses.
 */
package com.fenrovel.connection;

import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.BlockingQueue;

public interface ConnectionProvider {

	public Connection connect(ConnectionType type, BlockingQueue<VTDNavParser> queue);

	enum ConnectionType {
		http, socket
	}

}
