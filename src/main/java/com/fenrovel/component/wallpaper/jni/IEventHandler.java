/*
 * Names the one event a handler is bound to; the registry uses it as the key.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

public interface IEventHandler {

	public ActionMap.Event getEvent();
	
}
