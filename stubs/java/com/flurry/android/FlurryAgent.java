/*
 * Unlike the real Flurry agent, which records sessions and sends events to its service, each call
 * here only joins its name and arguments with spaces into one debug log line under the tag
 * FlurryAgent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent, an outside analytics service that is not served here.
 * It keeps no session and sends nothing: each call only goes to the log, so a run shows what the
 * app reported.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    private static void log(String what, Object... args) {
        StringBuilder sb = new StringBuilder(what);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.d(TAG, sb.toString());
    }

    public static void onStartSession(Context context, String apiKey) {
        log("onStartSession", apiKey);
    }

    public static void onEndSession(Context context) {
        log("onEndSession");
    }

    public static void logEvent(String eventId) {
        log("logEvent", eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("logEvent", eventId, parameters);
    }

    public static void logEvent(String eventId, boolean timed) {
        log("logEvent", eventId, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        log("logEvent", eventId, parameters, timed);
    }

    public static void endTimedEvent(String eventId) {
        log("endTimedEvent", eventId);
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        log("endTimedEvent", eventId, parameters);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        log("onError", errorId, message, exception);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        log("setCaptureUncaughtExceptions", capture);
    }

    public static void setGender(byte gender) {
        log("setGender", gender);
    }

    public static void setLogEvents(boolean logEvents) {
        log("setLogEvents", logEvents);
    }

    public static void setReportLocation(boolean reportLocation) {
        log("setReportLocation", reportLocation);
    }

    public static void setUseHttps(boolean useHttps) {
        log("setUseHttps", useHttps);
    }

    public static void setUserId(String userId) {
        log("setUserId", userId);
    }

    public static void setVersionName(String versionName) {
        log("setVersionName", versionName);
    }
}
