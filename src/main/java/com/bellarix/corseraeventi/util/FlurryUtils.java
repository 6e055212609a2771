/*
 * Wraps Flurry analytics calls for session start and stop, app lifecycle events, page views and
 * share events. onStart opens the session with the configured API key, and onStop ends it.
 */
package com.bellarix.corseraeventi.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.bellarix.corseraeventi.constant.Constants;

import java.util.Map;

public class FlurryUtils {

	private static final String TAG = FlurryUtils.class.getSimpleName();

	/**
	 * Key meant for the extra-parameter maps passed to the logging methods.
	 */
	public static final String ARTICLE_ID = "article_id";

	// Flurry events
	public static final String FACEBOOK_SHARE = "Sharing on Facebook";
	
	public static final String TWITTER_SHARE = "Sharing on Twitter";
	public static final String EMAIL_SHARE = "Sharing via email";

	
	public static void logChangePageEventAndUpdatePageCount(String sectionName) {
		logChangePageEventAndUpdatePageCount(sectionName, null);
		
	}
	
	/**
	 * Logs an event named after the section, with parameters only when a map is given, then counts
	 * exactly one page view per call.
	 */
	public static void logChangePageEventAndUpdatePageCount(String sectionName, Map<String, String> extraParams) {
		if (extraParams != null) {
			FlurryAgent.logEvent(sectionName, extraParams);
		} else {
			FlurryAgent.logEvent(sectionName);
		}
		//log dell'aggiornamento del count della pagina visitata
		updatePageCount();
	}
	
	
	private static void updatePageCount() {
		FlurryAgent.onPageView();
	}

	public static void onStart(Context c) {
		// The session is opened before the launch event is logged.
		FlurryAgent.onStartSession(c, Constants.FLURRY_API_KEY);
		FlurryAgent.logEvent("Applicazione avviata");
	}

	public static void onStop(Context c) {
		// The session is ended before the closing event is logged.
		FlurryAgent.onEndSession(c);
		FlurryAgent.logEvent("Applicazione chiusa");
	}

	
	public static void onRestart() {
		FlurryAgent.logEvent("Applicazione riavviata da background");		
	}
	
	public static void onPause() {
		FlurryAgent.logEvent("Applicazione in background");
	}

	/**
	 * Uses the same null check as page events but never adds a page view.
	 */
	public static void logShareEvent(String event, Map<String, String> map) {
		if (map != null) {
			FlurryAgent.logEvent(event, map);
		} else {
			FlurryAgent.logEvent(event);
		}		
	}

	
	


}
