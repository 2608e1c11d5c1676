/*
 * Adds a notifyJava callback, taking an ActionMap, to the single-event handler contract.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

public interface INotifyJavaEventHandler extends IEventHandler {
	public void notifyJava(ActionMap value);
}
