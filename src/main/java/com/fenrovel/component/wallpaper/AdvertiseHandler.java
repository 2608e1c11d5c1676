/*
 * Lazily created singleton that hands out the GooglePlayTrigger, initializing it with the
 * application context when the first lookup gives nothing.
 */
package com.fenrovel.component.wallpaper;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.market.GooglePlayTrigger;

public class AdvertiseHandler {
	private static AdvertiseHandler handler = null;
	private final ILogger log = LoggerFactory.getLogger(getClass());

	private AdvertiseHandler() {
	}

	public static AdvertiseHandler getHandler() {
		if (handler == null) {
			handler = new AdvertiseHandler();
		}
		return handler;
	}

	public GooglePlayTrigger getGooglePlayTrigger() {
		GooglePlayTrigger trigger = null;
		try {
			trigger = GooglePlayTrigger.getTrigger();
		} catch (Throwable e) {
			log.error("", e);
		}
		// A null trigger, or a failed first lookup, leads to one initialize-and-retry; errors from
		// both tries are logged, so the method returns null instead of throwing.
		if (trigger == null) {
			try {
				GooglePlayTrigger.initialize(ApplicationStatus.getContext());
				trigger = GooglePlayTrigger.getTrigger();
			} catch (Throwable e) {
				log.error("", e);
			}
		}
		return trigger;
	}
}
