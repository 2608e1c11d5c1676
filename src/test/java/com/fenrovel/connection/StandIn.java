package com.fenrovel.connection;

import java.io.File;
import java.io.IOException;

import stubs.server.MakerServer;

/**
 * The stand-in for the maker's server (data in stubs/server), started once per test run on a
 * loopback port; TestGameApplication points the app's front at it.
 */
public final class StandIn {
	private static MakerServer server;

	private StandIn() {
	}

	public static synchronized MakerServer server() {
		if (server == null) {
			try {
				server = new MakerServer(new File("stubs/server"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
