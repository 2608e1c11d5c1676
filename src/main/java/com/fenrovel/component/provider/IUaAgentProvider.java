/*
 * Declares the UA agent module: event logging with optional params and timing, ending timed
 * events, error reports, session start and stop, and Flurry parameter handling.
 */
package com.fenrovel.component.provider;

import android.content.Context;

import java.util.Map;

public interface IUaAgentProvider extends IModuleProvider {

	/**
	 * The four logEvent overloads cover every combination of an optional params map and timed
	 * flag.
	 */
	public void logEvent(String eventId);

	public void logEvent(String eventId, Map<String, String> params);

	public void logEvent(String eventId, boolean timed);

	public void logEvent(String eventId, Map<String, String> params,
			boolean timed);

	public void endTimedEvent(String eventId);

	public void endTimedEvent(String eventId, Map<String, String> params);

	public void onError(String errorId, String message, Throwable errorObject);

	public void startSession(Context context);

	public void stopSession(Context context);

	public void handleFlurry(Map<String, String> params);
}
