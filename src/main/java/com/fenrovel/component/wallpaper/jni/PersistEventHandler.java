/*
 * Saves, reads and removes ActionMap data in the document provider under the "paper_action" group,
 * keyed by the request's "key". set stores the data as SimpleData, get replaces the reply with the
 * stored map or null, and delete writes null for the key. Any exception is logged, and the request
 * is returned with result "error".
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

public class PersistEventHandler implements ICrossEventHandler {

	private ILogger log = LoggerFactory.getLogger(PersistEventHandler.class);
	public PersistEventHandler() {
		
	}

	@Override
	public DDAction callJava(ActionMap action) {
		try{
			String act = action.getAction();
			// Both values are read before branching, so every action needs a "key" string. For
			// set, a missing "data" fails at toSimpleData and ends as "error".
			String key = ((StringAction)action.getValueByKey("key")).getValue();
			ActionMap data = (ActionMap)action.getValueByKey("data");
			if("set".equals(act)) {
				log.info("======set persist =====" + data);
				ProviderFactory.getDocumentProvider().putDocumentData("paper_action",key, data.toSimpleData());
				action.put("result", new StringAction("success"));
			}else if("get".equals(act)) {
				SimpleData simpleData = ProviderFactory.getDocumentProvider().getDocumentData("paper_action", key);
				log.info("======get persist =====" + simpleData);
				if(simpleData != null) {
					// A successful get replies with the stored map itself, not the request, and
					// adds no "result" key.
					action = new ActionMap(simpleData);
				} else {
					action = null;
				}
			}else if("delete".equals(act)) {
				// Deletion writes null for the key through putDocumentData.
				ProviderFactory.getDocumentProvider().putDocumentData("paper_action",key, null);
				action.put("result", new StringAction("success"));
			}
		}catch(Exception e) {
			log.error("", e);
			// The error marker goes on the incoming request, so the engine reads "result" from the
			// same map it sent.
			action.put("result", new StringAction("error"));
		}
		return action;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.persist;
	}

}
