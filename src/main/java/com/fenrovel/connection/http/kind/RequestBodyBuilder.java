/*
 * Singleton that wraps a batch of protocols in one XML body element. Each call takes the next
 * request id from the sequence counter and renders every protocol against the current dynamic
 * domain. The method is synchronized, so two calls cannot interleave their ids or bodies.
 */
package com.fenrovel.connection.http.kind;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.GlobalData;
import com.fenrovel.connection.UrlBuilder;
import com.fenrovel.connection.backoff.ConstantBackoffStrategy;
import com.fenrovel.connection.exception.DomainNullException;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

/**
 * 构造请求主stream body
 * 
 */
public class RequestBodyBuilder {

	private static ILogger LOGGER = LoggerFactory
			.getLogger(RequestBodyBuilder.class);

	private static RequestBodyBuilder INSTANCE = new RequestBodyBuilder();

	private ConstantBackoffStrategy backoff = ConstantBackoffStrategy
			.getInstance();

	private SequenceCounter provider = SequenceCounter.getInstance();

	private UrlBuilder urlBuilder = UrlBuilder.getInstance();

	private RequestBodyBuilder() {
		super();
	}

	public static RequestBodyBuilder getInstance() {
		return INSTANCE;
	}

	/**
	 * 制造body,其中包含诸多协议
	 */
	public final synchronized String buildBody(List<Protocol> packets)
			throws NullPointerException, DomainNullException {
		if (packets == null) {
			throw new NullPointerException("parameter date is null");
		}
		StringBuilder xml = new StringBuilder();
		String pack = "";
		// When the counter reads 1, the body carries hold and alive="120" instead of a sid.
		// Otherwise it carries the session id held by the URL builder. wait is the constant 2000
		// divided by 1000, so it reads 2.
		if (provider.current() == 1) {
			pack = "<body rid=\"" + provider.next() + "\" count=\""
					+ packets.size() + "\" wait=\"" + backoff.next() / 1000
					+ "\" hold=\"1\"  alive =\"" + 120 + "\">";
		} else {
			pack = "<body rid=\"" + provider.next() + "\" count=\""
					+ packets.size() + "\" wait=\"" + backoff.next() / 1000
					+ "\" sid=\"" + urlBuilder.getSessionId() + "\">";
		}
		for (Protocol handler : packets) {
			// 判断是否包含了domain
			if (provider.current() != 2 && GlobalData.getDomain() == null) {
				throw new DomainNullException("parameter date is null");
			}
			LOGGER.info("handler ={}", handler);
			LOGGER.info("GlobalData.domain ={}", GlobalData.getDomain());
			xml.append(handler.creatPacket(GlobalData.getDomain()).toString());
		}
		return pack + xml.toString() + "</body>";
	}
}
