/* Stand-in for Google Analytics, which cannot be had here: only the members this project calls. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		// This stub returns a new instance on every call, unlike Google Analytics, which returns
		// one shared instance.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
