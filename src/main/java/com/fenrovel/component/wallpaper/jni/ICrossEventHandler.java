/*
 * Handler that answers an engine event; the DDAction it returns becomes engineCallJava's result.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public interface ICrossEventHandler extends IEventHandler {

	public DDAction callJava(ActionMap action);
	
}
