package com.fenrovel.connection;

import com.fenrovel.common.phone.util.PhoneSystemStatus;

import java.io.File;
import java.io.IOException;

import stubs.server.MakerServer;

/**
 * Starts the stand-in for the maker's server (data in stubs/server) once per test run, and points
 * the app's front at it with the stored front/address setting.
 */
public final class StandIn {
	private static MakerServer server;

	private StandIn() {
	}

	public static synchronized MakerServer server() throws IOException {
		if (server == null) {
			server = new MakerServer(new File("stubs/server"));
		}
		PhoneSystemStatus.setValueByKey("front", "address", server.getFrontAddress());
		return server;
	}
}
