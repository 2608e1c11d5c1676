/*
 * Lazily created singleton that maps "domain-xmlns-method" keys to protocol classes and
 * instantiates them by reflection, falling back to SimpleProtocolHandler. It also holds the
 * callback map that AbstractProtocol reads and writes with its own dot-separated keys.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.protocol.connect.login.LoginProtocol;
import com.fenrovel.xml.protocol.connect.register.RegisterProtocol;
import com.fenrovel.xml.protocol.bean.multiplexer.user.ThirdPartBindHandler;
import com.fenrovel.xml.protocol.update.UpdateProtocolParser;
import com.fenrovel.xml.protocol.note.NoteGetHandler;
import com.fenrovel.xml.protocol.note.NoteSendHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议解析工厂
 * 
 * 
 */
public class DefaultProtocolFactory implements ProtocolFactory {

	private static ILogger logger = LoggerFactory.getLogger(DefaultProtocolFactory.class);
	/**
	 * Keyed by AbstractProtocol's callback keys; registering the same key again replaces the
	 * earlier callback.
	 */
	private Map<String, IProtocolCallBack> callbacks = new HashMap<String, IProtocolCallBack>();
	private static DefaultProtocolFactory instance;
	private Map<String, Class<?>> protocolClasses = new HashMap<String, Class<?>>();

	private DefaultProtocolFactory() {
		// 添加协议类
		protocolClasses.put(buildKey("interactive", "jabber:iq:interactive", "get:update"), UpdateProtocolParser.class);
		protocolClasses.put(buildKey(null, "jabber:iq:auth", null), LoginProtocol.class);
		protocolClasses.put(buildKey(null, "jabber:iq:register", null), RegisterProtocol.class);
		protocolClasses.put(buildKey(null, "jabber:iq:user", "third:part:bind"), ThirdPartBindHandler.class);
		protocolClasses.put(buildKey("note", "jabber:iq:note", "get:note"), NoteGetHandler.class);
		protocolClasses.put(buildKey("note", "jabber:iq:note", "send:note"), NoteSendHandler.class);
	}

	/**
	 * A null or empty part becomes "default", so missing parts still form a lookup key.
	 */
	private static String orDefault(String key) {
		return StringUtils.isEmpty(key)?"default":key;
	}
	
	/**
	 * Example: (null, "jabber:iq:auth", null) gives "default-jabber:iq:auth-default".
	 */
	private String buildKey(String domian, String xmlns, String method) {
		StringBuilder sb = new StringBuilder();
		sb.append(orDefault(domian)).append("-");
		sb.append(orDefault(xmlns)).append("-");
		sb.append(orDefault(method));
		return sb.toString();
	}

	public static ProtocolFactory getInstance() {
		if (instance == null) {
			// The instance is created on the first call and reused afterwards.
			instance = new DefaultProtocolFactory();
		}
		return instance;
	}

	@Override
	public final Protocol createProtocol(String domian, String xmlns, String method, boolean newSimple) {
		Protocol protocol = null;
		// The registry is consulted only when newSimple is false and the method is non-null and
		// does not start with "simple:". An unregistered key makes get return null, and the
		// resulting exception is logged before the fallback is used.
		if (!newSimple && method != null && !method.startsWith("simple:")) {
			try {
				logger.verbose("[get protocol] [{}]",buildKey(domian, xmlns, method));
				protocol = (Protocol) protocolClasses.get(buildKey(domian, xmlns, method)).newInstance();
			} catch (InstantiationException e) {
				logger.error("", e);
			} catch (IllegalAccessException e) {
				logger.error("", e);
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		if (protocol == null) {
			protocol = new SimpleProtocolHandler();
		}
		// These values are applied after construction, so they override anything the created class
		// set itself.
		protocol.setDomain(domian);
		protocol.setXmlns(xmlns);
		protocol.setMethod(method);
		return protocol;
	}

	@Override
	public final IProtocolCallBack getCallback(String key) {
		return callbacks.get(key);
	}

	@Override
	public final void registerCallback(String key, IProtocolCallBack callBack) {
		callbacks.put(key, callBack);
	}
}
