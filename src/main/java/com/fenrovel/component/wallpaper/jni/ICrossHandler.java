/*
 * Defines the two-way event bridge. engineCallJava delivers engine events to Java; the
 * javaCallEngine overloads send actions to the engine, either built by a handler or given
 * directly. The add and remove pairs maintain notify listeners and per-event reply handlers.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionMap.Event;
import com.fenrovel.xml.protocol.action.DDAction;

interface ICrossHandler {

    public DDAction engineCallJava(ActionMap action);

    public ActionMap javaCallEngine(ICallEngineEventHandler handler);

    public ActionMap javaCallEngine(ActionMap action);

    public void addEventHandler(INotifyJavaEventHandler handler);

    public void removeEventHandler(INotifyJavaEventHandler handler);

    /**
     * Returns whether the handler was accepted for its event or events.
     */
    public boolean addEventHandler(ICrossEventHandler handler);

    public ICrossEventHandler removeEventHandler(Event event);

    public boolean removeEventHandler(ICrossEventHandler handler);

}
