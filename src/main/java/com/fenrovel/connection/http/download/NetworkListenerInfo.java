/*
 * Holds the network listener that the builder path attaches to a group and also registers with the
 * network manager.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.connection.http.download.task.INetworkListener;

class NetworkListenerInfo {
	private INetworkListener networkListener;

	INetworkListener getNetworkListener() {
		return networkListener;
	}

	void setNetworkListener(INetworkListener networkListener) {
		this.networkListener = networkListener;
	}

}
