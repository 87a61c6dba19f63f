/* Stand-in for Google Mobile Ads, which cannot be had here: only the members this project calls. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onAdLoaded(View view);

	void onAdFailedToLoad(int errorCode);

	void onAdOpened();

	void onAdClosed();

	void onAdLeftApplication();
}
