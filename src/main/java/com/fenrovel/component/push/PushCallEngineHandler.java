/*
 * Passes a push event from the call engine to the Cocos2D provider. The constructor makes sure an
 * action map exists, creating one tagged with the push event when none is given. buildActionMap
 * hands that map to the provider and replies with a new map that carries the same action plus a
 * boolean "result".
 */
package com.fenrovel.component.push;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;

public class PushCallEngineHandler implements ICallEngineEventHandler {

	private ActionMap actionMap = null;

	public PushCallEngineHandler(ActionMap actionMap) {
		if(actionMap == null) {
			this.actionMap = new ActionMap();
			this.actionMap.setEvent(this.getEvent());
		} else {
			this.actionMap = actionMap;
		}
	}

	public ActionMap buildActionMap() {
		boolean result = ProviderFactory.getCocos2DProvider().push(this.actionMap);

		ActionMap map = new ActionMap();
		map.setAction(actionMap.getAction());
		map.put("result", new BooleanAction(result));
		return map;
	}

	public ActionMap.Event getEvent() {
		return ActionMap.Event.push;
	}

}
