package com.fenrovel.xml.packet.jabber;

/**
 * The packet that opens a stream: it has no element of its own, so the body that carries it asks
 * the server for a new session.
 */
public class StreamPacket extends JabberPacket {

	public StreamPacket() {
		super(null);
	}

	@Override
	public String toString() {
		return "";
	}
}
