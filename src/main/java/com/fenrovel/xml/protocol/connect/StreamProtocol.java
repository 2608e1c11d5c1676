/*
 * Parses the server's stream reply into a StreamBean. The reply is a body element carrying sid and
 * domain, with a stream:stream/stream:features subtree that advertises auth, register, session,
 * bind and protocol namespaces. Any missing attribute or element becomes an exception, which is
 * logged, and the caller receives null. creatPacket ignores its namespace argument and always
 * returns a new StreamPacket. The configuration setters have empty bodies, so an instance holds no
 * per-request state.
 */
package com.fenrovel.xml.protocol.connect;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.packet.jabber.JabberPacket;
import com.fenrovel.xml.packet.jabber.StreamPacket;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.protocol.bean.login.StreamBean;
import com.fenrovel.xml.vtd.IParser;

public class StreamProtocol implements Protocol {

	private static ILogger logger = LoggerFactory.getLogger(StreamProtocol.class);

	@Override
	public JabberPacket creatPacket(String outNameSpace) {
		return new StreamPacket();
	}

	@Override
	public Object parsePacket(IParser in) {
		StreamBean bean = null;
		try {
			bean = new StreamBean();

			// The parser must already be positioned on the root element. Every lookup below is
			// relative to the current cursor.
			if ("body".equals(in.getCurrentTagName())) {
				String sid = in.getAttribute("sid");
				String domain = in.getAttribute("domain");
				if (sid != null && domain != null) {
					bean.setSid(sid);
					bean.setDomain(domain);
					// These two calls move the cursor down two levels into features. Each feature
					// lookup that follows descends from there.
					if (in.toFirstChild("stream:stream") && in.toFirstChild("stream:features")) {
						String authNamespace = in.toFirstChild("auth") ? in.getNameSpace() : null;
						if (authNamespace == null) {
							throw new Exception("[stream] 解析失败,返回 :解析不到auth的命名空间");
						}
						bean.setAuth(authNamespace);
						// toParent moves the cursor back to features, so the next toFirstChild
						// searches auth's siblings. Without it, the register lookup would search
						// inside auth and fail. protocol is the last lookup, so no return step
						// follows it.
						in.toParent();

						String registerNamespace = in.toFirstChild("register") ? in.getNameSpace() : null;
						if (registerNamespace == null) {
							throw new Exception("[stream] 解析失败,返回 :解析不到register的命名空间");
						}
						bean.setRegister(registerNamespace);
						in.toParent();

						String sessionNamespace = in.toFirstChild("session") ? in.getNameSpace() : null;
						if (sessionNamespace == null) {
							throw new Exception("[stream] 解析失败,返回 :解析不到session的命名空间");
						}
						bean.setSession(sessionNamespace);
						in.toParent();

						String bindNamespace = in.toFirstChild("bind") ? in.getNameSpace() : null;
						if (bindNamespace == null) {
							throw new Exception("[stream] 解析失败,返回 :解析不到bind的命名空间");
						}
						bean.setBind(bindNamespace);
						in.toParent();

						String protocolNamespace = in.toFirstChild("protocol") ? in.getNameSpace() : null;
						if (protocolNamespace == null) {
							throw new Exception("[stream] 解析失败,返回 :解析不到protocol的命名空间");
						}
						bean.setProtocol(protocolNamespace);

						return bean;
					}
				}
			}
			// Control reaches this point when the root is not body, when sid or domain is absent,
			// or when stream:stream or stream:features cannot be found.
			throw new Exception("[stream] 解析失败,返回 :解析结构错误");
		} catch (Exception e) {
			logger.error("", e);
			return null;
		}
	}

	@Override
	@Deprecated
	public String getID() {
		return null;
	}

	@Override
	public void registerCallback(IProtocolCallBack callback) {
	}

	@Override
	public void setDomain(String domain) {
	}

	@Override
	public void setXmlns(String xmlns) {
	}

	@Override
	public void setMethod(String method) {
	}

	@Override
	public void setParameters(IProtocolParameters parameters) {
	}
}
