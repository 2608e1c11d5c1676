/*
 * Handler that builds the action Java sends to the engine for its event.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

public interface ICallEngineEventHandler extends IEventHandler {

	public ActionMap buildActionMap();
	
}
