/* Stand-in for Google Analytics (not the real service): hands out trackers that only log. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics mInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GoogleAnalytics();
		}
		return mInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
