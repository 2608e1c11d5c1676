/*
 * Implements the UA agent provider on top of the Flurry SDK. onCreate configures FlurryAgent, and
 * the session methods start and end Flurry sessions. The logEvent and endTimedEvent overloads pass
 * straight through, and the logEvent overloads that take parameters add the app channel to any
 * non-null map. handleFlurry filters maps committed by UAFunction and forwards only recognised
 * event names.
 */
package com.fenrovel.component.stat;

import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IUaAgentProvider;

import java.util.Map;
import java.util.Set;

public class UaAgentProvider extends AbstractModuleProvider implements IUaAgentProvider {
    private ILogger log = LoggerFactory.getLogger(UaAgentProvider.class);

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.ua_agent;
	}

	/**
	 * The event name is read from the map's value entry, and a name absent from the constant set
	 * is dropped. Names in the parameter set are logged with the whole map, with wallpaper_id
	 * copied from id. Other names are logged without parameters. The caller's map is modified,
	 * since app_channel is added to it.
	 */
	@Override
	public void handleFlurry(Map<String, String> map) {
		map.put(UAFunction.APP_CHANNEL_KEY, String.valueOf(ApplicationStatus.getInstance()
				.getChannel()));
		Set<String> set = UaAgentConstant.UaAgentConstantKit
				.getUaAgentConstantKeySet();
		Set<String> pset = UaAgentConstant.UaAgentConstantKit
				.getUaAgentConstantKeyPaSet();
		String value =  map.get("value");
		if (set.contains(value)) {
			if (pset.contains(value)) {
                map.put(UAFunction.WALLPAPER_ID,map.get("id"));
                log.info("logEvent value:{} map:{}",value,map.size());
				logEvent(value, map);
			} else {
				log.info("logEvent value:{}", value);
				logEvent(value);
			}
		}
	}

	@Override
	protected void onCreate(Intent intent) {
		super.onCreate(intent);
		// The user id is set only when PhoneSystemStatus returns one; the rest of the setup runs
		// regardless.
		String userid = PhoneSystemStatus.getUserId();
		if (userid != null) {
			FlurryAgent.setUserId(userid);
		}
		FlurryAgent.setReportLocation(true);
		FlurryAgent.setGender((byte) -1);

		FlurryAgent.setUseHttps(true);

		FlurryAgent.setVersionName(PhoneSystemStatus.getSoftVersion());
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setCaptureUncaughtExceptions(true);
	}

	@Override
	public void startSession(Context context) {
		// Each startSession is paired with stopSession on the same context, as UAFunction.onStart
		// and onStop do.
		FlurryAgent.onStartSession(context, PhoneSystemStatus.getFlurryApiKey());
	}

	@Override
	public void stopSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	@Override
	public void logEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
		// A null map is passed to Flurry unchanged, without the channel entry.
		if (parameters != null) {
			parameters.put(UAFunction.APP_CHANNEL_KEY, String.valueOf(ApplicationStatus.getInstance()
					.getChannel()));
		}
		FlurryAgent.logEvent(eventId, parameters);
	}

	@Override
	public void logEvent(String eventId, boolean timed) {
		FlurryAgent.logEvent(eventId, timed);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters,
			boolean timed) {
		if (parameters != null) {
			parameters.put(UAFunction.APP_CHANNEL_KEY, String.valueOf(ApplicationStatus.getInstance()
					.getChannel()));
		}
		FlurryAgent.logEvent(eventId, parameters, timed);
	}

	@Override
	public void endTimedEvent(String eventId) {
		FlurryAgent.endTimedEvent(eventId);
	}

	@Override
	public void endTimedEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.endTimedEvent(eventId, parameters);
	}

	@Override
	public void onError(String errorId, String message, Throwable exception) {
		FlurryAgent.onError(errorId, message, exception);
	}

}
