/* Stand-in for Google Analytics (not the real service): a hit is logged, nothing is sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i("Analytics", mTrackingId + ": " + params.get(HitBuilders.KEY_CATEGORY) + " / " + params.get(HitBuilders.KEY_ACTION));
	}
}
