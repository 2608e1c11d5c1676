/*
 * Receives parsed incoming packets and matches iq replies to pending requests by their id
 * attribute. For a match it builds a protocol handler from the reply's sender, query namespace and
 * method, attaches the request's callback, parses the reply and stores the result in the shared
 * ResultTable, which wakes the waiting caller.
 */
package com.fenrovel.core.service.session;

import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.connection.http.retry.ConnectionTask;
import com.fenrovel.xml.packet.jabber.PacketType;
import com.fenrovel.xml.protocol.DefaultProtocolFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.protocol.ProtocolError;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

/**
 * 
 * packet listener
 */
public class PacketListener {
	/**
	 * session reference
	 */
	final SessionService sessionService;

	/**
	 * create packet listener
	 */
	PacketListener(final SessionService sessionService) {
		this.sessionService = sessionService;
	}

	public void handlePacket(ConnectionTask task, VTDNavParser parser) {
		Protocol protocol = null;
		Object result = null;
		try {
			if (parser.isMatch(PacketType.iq.name())) {
				final String id = parser.getAttribute("id");
				// A reply whose id has no registered entry is logged and dropped; packets other
				// than iq are ignored without logging.
				if (!StringUtils.isEmpty(id)
						&& sessionService.resultTable.hasCallback(id)) {
					// Parse result code
					if ("error".equals(parser.getAttribute("type"))) {
						result = new ProtocolError();
					} else {
						String from = parser.getAttribute("from");
						// The sub-domain is the sender's text before its first dot, so "chat.host"
						// gives "chat" and "host" gives "host"; a missing sender, or one equal to
						// the session's name, gives null.
						String subDomain = (from == null || from
								.equals(task.getName())) ? null : from
								.substring(0, from.indexOf(".") < 0 ? from.length()
										: from.indexOf("."));
						String xmlns = parser.getNameSpace("query");
						String method = null;
						if (parser.toFirstChild("method")) {
							method = parser.getAttribute("name");
							parser.toParent();
						}
						// Moves the cursor up a level before parsePacket reads from it.
						parser.toParent();
						protocol = DefaultProtocolFactory.getInstance()
								.createProtocol(subDomain, xmlns, method, false);
						IProtocolCallBack callback = sessionService.resultTable
								.takeCallback(id);
						if (callback != null) {
							protocol.registerCallback(callback);
						}
						result = protocol.parsePacket(parser);
					}
					sessionService.resultTable.putResult(id, result);
				} else {
					SessionService.logger.error(
							"WeakResultTable don't contains id:{}", id);
				}
			}
		} catch (VTDNavParserException e) {
			SessionService.logger.error("", e);
		}
	}
}
