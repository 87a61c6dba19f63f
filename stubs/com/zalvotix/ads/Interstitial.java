/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import android.app.Activity;

/** Logs each request and answers it with NO_FILL; never ready. */
public class Interstitial {
	private final AdType adType;
	private String adPlace;
	private InterstitialListener listener;

	public Interstitial(AdType adType) {
		this.adType = adType;
	}

	public void setAdPlace(String adPlace) {
		this.adPlace = adPlace;
	}

	public void setInterstitialListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void loadRequest(Request request) {
		AdLog.i("Interstitial request: type=" + adType + " place=" + adPlace + " " + request);
		if (listener != null) {
			listener.onInterstitialFailWithError(this, Error.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void showFromActivity(Activity activity) {
	}
}
