package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (no registry serves it). It keeps the session state and
 * the logged events and sends nothing.
 */
public final class FlurryAgent {
	private static String sessionKey;
	private static final List<String> events = new ArrayList<String>();

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	public static synchronized void onEndSession(Context context) {
		sessionKey = null;
	}

	/** Nothing is logged to the console here, so there is nothing to switch. */
	public static void setLogEnabled(boolean enabled) {
	}

	public static synchronized void logEvent(String event) {
		events.add(event);
	}

	public static synchronized void logEvent(String event, Map<String, String> parameters) {
		events.add(event + " " + parameters);
	}

	/** The api key of the running session, or null when none runs. */
	public static synchronized String getSessionKey() {
		return sessionKey;
	}

	public static synchronized List<String> getLoggedEvents() {
		return new ArrayList<String>(events);
	}
}
