/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import java.net.URL;

public interface InterstitialListener {
	void onInterstitialReceiveAd(Interstitial interstitial);

	void onInterstitialFailWithError(Interstitial interstitial, Error error);

	void onInterstitialShowAd(Interstitial interstitial);

	void onInterstitialSkipAd(Interstitial interstitial);

	void onInterstitialDidFinishAd(Interstitial interstitial);

	void onInterstitialWillLeaveApplicationWithUrl(Interstitial interstitial, URL url);

	void onInterstitialWillReturnToApplication(Interstitial interstitial);
}
