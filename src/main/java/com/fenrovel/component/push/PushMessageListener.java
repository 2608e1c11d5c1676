/*
 * Contract for push handlers: call receives the message, and handle does the work.
 */
package com.fenrovel.component.push;

import android.content.Context;

import com.fenrovel.common.data.simple.local.PushMessageData;

public interface PushMessageListener {
	
	void call(PushMessageData object);
	
	boolean handle(Context context) throws Exception;

}
