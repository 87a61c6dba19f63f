/* Stand-in for Google Analytics, which cannot be had here: only the members this project calls. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Writes each hit it is sent to the log under the tag "Tracker". */
public final class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		if (hit.containsKey("category")) {
			Log.i("Tracker", trackingId + " event: " + hit.get("category") + " / " + hit.get("action"));
		} else {
			Log.i("Tracker", trackingId + " screen: " + screenName);
		}
	}
}
