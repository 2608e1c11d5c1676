/*
 * Base receiver that seals onReceive and hands each broadcast to doReceive; any Exception from a
 * subclass is logged and swallowed, while Errors still propagate.
 */
package com.fenrovel.planting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public abstract class SelrorixBroadcastReceiver extends BroadcastReceiver {

	private ILogger log = LoggerFactory.getLogger(SelrorixBroadcastReceiver.class);

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			doReceive(context, intent);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public abstract void doReceive(Context context, Intent intent);

}
