/*
 * Forwards send_and_load requests to the FlashProtocolSender singleton and echoes the same
 * ActionMap back as the immediate reply.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.wallpaper.jni.net.FlashProtocolSender;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

public class SendAndLoadEventHandler implements ICrossEventHandler {

	@Override
	public DDAction callJava(ActionMap action) {
		FlashProtocolSender.getInstance().send(action);
		return action;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.send_and_load;
	}

}
