package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

/** The engine's side of its calls to Java. */
final class EngineCalls {

	private EngineCalls() {
	}

	/** A call as the engine makes it: an ActionMap that names its action. */
	static ActionMap call(String action) {
		ActionMap map = new ActionMap();
		map.setAction(action);
		return map;
	}
}
