/*
 * Base for one IQ request/response exchange, configured with domain, xmlns, method and type.
 * creatPacket builds the outgoing IQPacket and asks the subclass's creatSegment for its body, so
 * setParameters must be called first. parsePacket sends error replies to parserError and all
 * others to the subclass's parserMethod. Callbacks are keyed by domain, xmlns, method and an
 * optional key, and are stored in the DefaultProtocolFactory singleton, so every instance with the
 * same settings shares them.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.jabber.IQPacket;
import com.fenrovel.xml.packet.jabber.IdGenerator;
import com.fenrovel.xml.packet.jabber.JabberPacket;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

public abstract class AbstractProtocol implements Protocol {
	private final ILogger logger = LoggerFactory.getLogger(getClass());
	private String domain;
	private String xmlns;
	private String method;
	private IQPacket.IqType type = IQPacket.IqType.get;
	private String id;
	private IProtocolParameters parameters;
	private int timeout;

	public AbstractProtocol() {
		// A new generator per instance means its counter starts at 0, so the ID is always 14
		// random prefix characters plus "0".
		id = new IdGenerator().nextId();
	}

	public IProtocolParameters getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(IProtocolParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * 格式化错误
	 * 
	 * @param errorType
	 * @param parser
	 * @throws VTDNavParserException
	 */
	public ProtocolError parserError(ErrorType errorType, IParser parser) throws VTDNavParserException {
		// Walks query, then method, then error, and returns null if any of them is missing; info
		// fills code, key and content, and toParent moves back to error before the "massage" child
		// is read.
		if (parser.toFirstChild("query")) {
			if (parser.toFirstChild("method")) {
				if (parser.toFirstChild("error")) {
					ProtocolError error = new ProtocolError();
					if (parser.toFirstChild("info")) {
						error.setCode(parser.getAttribute("code"));
						error.setKey(parser.getAttribute("key"));
						error.setContent(parser.getText());
						parser.toParent();
					}
					if (parser.toFirstChild("massage")) {
						error.setMessage(parser.getText());
					}
					return error;

				}
			}
		}
		return null;
	}

	/**
	 * 发送数据时候抛出当前的错误信息
	 * 
	 * @param errorType
	 * @param data
	 */
	public ProtocolError sendError(ErrorType errorType, Object data) {
		return null;
	}

	/**
	 * 创建发送协议帧
	 * 
	 * @param to
	 */

	public JabberPacket creatPacket(String to) {
		// The domain replaces the part of `to` before its first dot: domain "note" with
		// "srv.example.org" gives "note.example.org", and with "srv" gives just "note".
		if (domain != null) {
			to = domain + (to.indexOf('.') >= 0 ? to.substring(to.indexOf('.')) : "");
		}
		IQPacket packet = null;
		try {
			packet = new IQPacket(null, to, type);
			packet.setType(type);
			packet.setTo(to);
			packet.setId(getID());
			packet.setXmlns(xmlns);
			if (this.method != null) {
				// The version comes from getVersion, which is 0 unless a subclass overrides it.
				packet.setMethod(this.method, getVersion());
			}
			packet.appendSegment(creatSegment(getParameters()));
			return packet;
		} catch (Exception e) {
			// Any failure while building, including one in creatSegment, is logged and null is
			// returned.
			logger.error("", e);
			packet = null;
		}
		return packet;
	}

	public Object parsePacket(IParser parser) {
		try {
			long startTime = System.currentTimeMillis();
			logger.info("{} start", getClass().getName());
			Object result = null;
			// 找到第一个节点
			if (IQPacket.IqType.error.name().equals(parser.getAttribute("type"))) {
				result = parserError(ErrorType.typeError, parser);
			} else {
				if (parser.toFirstChild()) {
					if (parser.toFirstChild()) {
						result = parserMethod(parser);
					}
				} // if (parser.toFirstChild())
			}
			long costTime = System.currentTimeMillis() - startTime;
			logger.info("{} end cost time:{}", getClass().getName(),costTime);
			return result;
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	protected int getVersion() {
		return 0;
	}

	/**
	 * 解析报文
	 * 
	 * @param parser
	 * @throws Exception
	 */
	protected abstract Object parserMethod(IParser parser) throws Exception;

	/**
	 * 替代creatPacket，创建方法参数
	 * 
	 * @param parameters
	 * @throws Exception
	 */
	protected abstract IPacket creatSegment(IProtocolParameters parameters) throws Exception;

	/**
	 * Joins the parts with dots, using "" for a null domain or key: domain null, xmlns "a", method
	 * "m" and key null give ".a.m.".
	 */
	private String buildCallbackKey(String key) {
		StringBuilder sb = new StringBuilder();
		sb.append(domain == null ? "" : domain).append(".").append(xmlns).append(".")
				.append(method).append(".").append(key==null?"":key);
		return sb.toString();
	}

	public IProtocolCallBack getProtocolCallback() {
		return getProtocolCallback(null);
	}
 
	public IProtocolCallBack getProtocolCallback(String key) {
		String ckey = buildCallbackKey(key);
		return DefaultProtocolFactory.getInstance().getCallback(ckey);
	}

	/**
	 * The registration goes to the shared factory, so a later one with the same key replaces it.
	 */
	public void registerCallback(String key, IProtocolCallBack callback) {
		String ckey = buildCallbackKey(key);
		DefaultProtocolFactory.getInstance().registerCallback(ckey, callback);
	}

	public void registerCallback(IProtocolCallBack callback){
		registerCallback(null, callback);
	}

	/**
	 * 解除已经注册的Callback
	 */
	public void unregisterCallback() {
	}

	/**
	 * 销毁回调
	 */
	public void destory() {

	}

	/**
	 * @param domian
	 *            the domian to set
	 */
	public void setDomain(String domian) {
		this.domain = domian;
	}

	/**
	 * @return domian
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @return xmlns
	 */
	public String getXmlns() {
		return xmlns;
	}

	/**
	 * @param xmlns
	 *            the xmlns to set
	 */
	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	/**
	 * @return method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	protected void setType(IQPacket.IqType type) {
		this.type = type;
	}

	/**
	 * @param idPrefix
	 *            要设置的 idPrefix
	 */
	protected void setIDPrefix(String idPrefix) {
		// Prepends to the current id, so calling this twice stacks both prefixes.
		this.id = idPrefix + id;
	}

	public String getID() {
		return id;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return this.timeout;
	}

}
