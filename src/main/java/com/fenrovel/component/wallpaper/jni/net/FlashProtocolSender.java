/*
 * Turns an engine action map into a SimpleDDActionProtocol request and sends it through the
 * service provider when running outside the wallpaper process. Response handlers are registered in
 * a map under a "domain_xmlns_method" key. When a sent request's key matches one of them, a
 * callback carries the response or error, together with the original action map, to that handler.
 */
package com.fenrovel.component.wallpaper.jni.net;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.protocol.SimpleDDActionProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;

import java.util.HashMap;
import java.util.Map;

public class FlashProtocolSender {

	private static FlashProtocolSender instance = new FlashProtocolSender();

	private ILogger log = LoggerFactory.getLogger(FlashProtocolSender.class);

	/**
	 * Keys join domain, xmlns and method with underscores; the one registered handler is stored
	 * under "push_jabber:iq:push_simple:get".
	 */
	private Map<String, IFlashSimpleDataHandler> handlerMap;

	private FlashProtocolSender() {
		handlerMap = new HashMap<String, IFlashSimpleDataHandler>();
		regHandlers(new SimpleGetHandler());

	}

	public static FlashProtocolSender getInstance() {
		return instance;
	}

	/**
	 * This key must be built in the same way as the tag in sendProtocol, or responses will never
	 * find their handler.
	 */
	private void regHandlers(IFlashSimpleDataHandler handler) {
		StringBuilder sb = new StringBuilder();
		sb.append(handler.getDomain()).append("_");
		sb.append(handler.getXmlns()).append("_");
		sb.append(handler.getMethod());
		handlerMap.put(sb.toString(), handler);
	}

	public void send(ActionMap actionMap) {
		SimpleDDActionProtocol protocol = getProtocol(actionMap);
		if (protocol != null) {
			// In the wallpaper process the request is only logged and never sent.
			if (ProviderFactory.getUIProvider().isWallpaperProcess()) {
				log.info("[FlashProtocolSender] isWallpaperProcess");
			} else {
				log.info("[FlashProtocolSender] isSelrorixProcess");
				sendProtocol(protocol,actionMap);
			}

		}
	}

	private void sendProtocol(SimpleDDActionProtocol protocol,ActionMap actionMap) {
		SimpleProtocolParameters parameter = new SimpleProtocolParameters(
				protocol);
		StringBuilder sb = new StringBuilder();
		sb.append(protocol.getDomain()).append("_");
		sb.append(protocol.getXmlns()).append("_");
		sb.append(protocol.getMethod());
		String tag = sb.toString();
		// A request with no matching handler is still sent, only without a callback, so its
		// response is dropped.
		IFlashSimpleDataHandler handler = handlerMap.get(tag);
		if (handler != null) {
			FlashProtocolCallBack callBack = new FlashProtocolCallBack(handler,actionMap);
			parameter.setCallback(callBack);
		} else {
			log.warn("[FlashProtocolSender] not reg handler  tag : " + tag);
		}
		ProviderFactory.getServiceProvider().toQuery(parameter);
	}

	private SimpleDDActionProtocol getProtocol(ActionMap actionMap) {
		ActionMap data = (ActionMap) actionMap.getValueByKey("data");
		String method = actionMap.getAction();
		StringAction domainAction = (StringAction) actionMap.getValueByKey("domain");
		String domain = domainAction.getValue();
		StringAction xmlnsAction = (StringAction) actionMap.getValueByKey("xmlns");
		String xmlns = xmlnsAction.getValue();
		log.info("[FlashProtocolSender]  domain : " + domain + " xmlns : " + xmlns + " method : " + method);
		// When any of the method, domain or xmlns values is null, the result is null and send does
		// nothing.
		if (method == null || domain == null || xmlns == null) {
			return null;
		}
		StringAction v = (StringAction) actionMap.getValueByKey("version");
		// A version that cannot be parsed becomes 0.
		int version = StringUtils.parseInt(v.getValue(), 0);
		return new SimpleDDActionProtocol(
				domain, xmlns, method, version, data.toSimpleData());
	}

	/**
	 * Keeps the original request map so the handler can write its result into it and send it back
	 * to the engine.
	 */
	private static class FlashProtocolCallBack implements IProtocolCallBack {

		private IFlashSimpleDataHandler handler;
		private ActionMap requestMap;

		FlashProtocolCallBack(IFlashSimpleDataHandler handler,
				ActionMap requestMap) {
			this.handler = handler;
			this.requestMap = requestMap;
		}

		@Override
		public void handleError() {
			if (handler != null) {
				handler.handleError(requestMap);
			}
		}

		@Override
		public void handleSimpleData(SimpleData data) {
			if (handler != null) {
				handler.handleSimpledata(data, requestMap);
			}

		}
	}
}
