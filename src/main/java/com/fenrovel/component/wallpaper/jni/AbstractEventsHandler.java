/*
 * Base for multi-event cross handlers; its getEvent always returns null.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

public abstract class AbstractEventsHandler implements IEventsHandler,
		ICrossEventHandler {
	public ActionMap.Event getEvent(){
		return null;
		
	}
}
