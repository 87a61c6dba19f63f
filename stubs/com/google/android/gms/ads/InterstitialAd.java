/* Stand-in for Google Mobile Ads, which cannot be had here: only the members this project calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** Answers every load as a network with no ad to give: no fill, and never loaded. */
public final class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Fails at once, inside loadAd, unlike Google Mobile Ads, which calls back later.
	 */
	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
