/*
 * Handles a broadcast by waking the timed network machinery. When the network is up and at least
 * five seconds have passed since the last accepted event, it signals the registry with a
 * NET_CHANGE trigger, queues StartAllTimerTask to start any timers not yet started, and then sends
 * the push-start broadcast.
 */
package com.selrorix.service.net;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.selrorix.service.SelrorixExecutorService;
import com.selrorix.service.net.TimingNetworkRegistry.StartAllTimerTask;
import com.selrorix.service.net.TimingNetworkRegistry.TRIGGER_TYPE;

public class NetChangeReceiver extends SelrorixBroadcastReceiver {
	private static ILogger log = LoggerFactory.getLogger(NetChangeReceiver.class);

	private static final long MIN_TIME = 5000;
	/**
	 * Because this is static, the debounce is shared by every receiver instance in the process.
	 * Starting at 0 with elapsedRealtime also drops events in the first 5 s after boot.
	 */
	private static long runTime = 0;
	private static final String POP_ACTION = "com.fenrovel.component.push.PushTimerReceiver.action";

	public void doReceive(Context context, Intent intent) {
		log.info("[NetChangeReceiver] onReceive");
		long time = SystemClock.elapsedRealtime();
		// For example, with runTime 20,000 ms, an event at 23,000 is dropped (3,000 < 5,000), and
		// one at 26,000 passes and becomes the new runTime.
		if (!ApplicationStatus.getInstance().isNetAvailable() || time - runTime < MIN_TIME) {
			log.info("[NetChangeReceiver]  time not ready");
			return;
		}

		TimingNetworkRegistry tr = TimingNetworkRegistry.getInstance();
		tr.signalNetwork(context, TRIGGER_TYPE.NET_CHANGE);
		SelrorixExecutorService.getInstance().execute(context, new StartAllTimerTask());
		runTime = time;
		sendPushStartBroadcast(context);
	}

	private void sendPushStartBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(POP_ACTION);
		context.sendBroadcast(intent);
	}

	
}
