/*
 * Names the three Jabber stanza kinds: iq, presence and message.
 */
package com.fenrovel.xml.packet.jabber;

public enum PacketType {

	iq, presence, message
}
