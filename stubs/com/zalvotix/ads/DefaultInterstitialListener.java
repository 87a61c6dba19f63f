/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import java.net.URL;

/** An InterstitialListener that ignores every callback; override the ones you need. */
public class DefaultInterstitialListener implements InterstitialListener {
	public void onInterstitialReceiveAd(Interstitial interstitial) {
	}

	public void onInterstitialFailWithError(Interstitial interstitial, Error error) {
	}

	public void onInterstitialShowAd(Interstitial interstitial) {
	}

	public void onInterstitialSkipAd(Interstitial interstitial) {
	}

	public void onInterstitialDidFinishAd(Interstitial interstitial) {
	}

	public void onInterstitialWillLeaveApplicationWithUrl(Interstitial interstitial, URL url) {
	}

	public void onInterstitialWillReturnToApplication(Interstitial interstitial) {
	}
}
