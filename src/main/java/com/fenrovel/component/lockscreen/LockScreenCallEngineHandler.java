/*
 * Builds the lock_screen event for the call engine. The nullable lock flag picks the action
 * string, and the reload flag travels as a BooleanAction under the "reload" key.
 */
package com.fenrovel.component.lockscreen;

import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;

public class LockScreenCallEngineHandler implements ICallEngineEventHandler {
	private String action;
	private boolean reload;
	/**
	 * Three-way mapping: null gives "invalid", true gives "in", false gives "out".
	 */
	public LockScreenCallEngineHandler(Boolean lock, boolean reload){
		if (lock == null) {
			action = "invalid";
		}else if(lock) {
			action = "in";
		}else {
			action = "out";
		}
		this.reload = reload;
	}

	@Override
	public ActionMap buildActionMap() {
		ActionMap actionMap = new ActionMap();
        actionMap.setAction(action);
        actionMap.setEvent(ActionMap.Event.lock_screen.name());
        actionMap.put("reload", new BooleanAction(reload));
        return actionMap;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.lock_screen;
	}
}
