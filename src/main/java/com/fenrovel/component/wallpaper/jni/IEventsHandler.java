/*
 * Lets one handler declare every ActionMap event type it serves.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;

public interface IEventsHandler {
	ActionMap.Event[] getEvents();
}
