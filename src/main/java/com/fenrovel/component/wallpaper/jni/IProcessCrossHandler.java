/*
 * Declares both call directions: engineCallJava answers an ActionMap with a DDAction, while the
 * javaCallEngine overloads take a handler or a ready ActionMap and return an ActionMap.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public interface IProcessCrossHandler {
	public DDAction engineCallJava(ActionMap actionMap);
	public ActionMap javaCallEngine(ICallEngineEventHandler handler);
	public ActionMap javaCallEngine(ActionMap actionMap);
}
