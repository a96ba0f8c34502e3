/*
 * Stand-in for the Google Analytics for Android library, which no registry here serves. It holds
 * only what the app calls and writes each page view to the log.
 */
package com.google.android.apps.analytics;

import android.util.Log;

/**
 * Keeps one shared tracker that only logs page views, where the real library sends them to Google
 * Analytics.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackPageView(String page) {
		Log.i("GoogleAnalyticsTracker", "page view " + page);
	}
}
