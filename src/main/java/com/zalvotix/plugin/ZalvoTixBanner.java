/*
 * Wraps an AdView as a mediation banner. requestBannerAd reads adType and adPlace from the JSON
 * server parameter and maps adType to an AdType. It then initializes AdManager if needed, builds
 * an AdView whose listener relays events to the stored CustomEventBannerListener, and starts a
 * load. The pause, resume and destroy calls reach the view only once a request has created it.
 * Each request replaces the previous view reference.
 */
package com.zalvotix.plugin;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.zalvotix.ads.AdManager;
import com.zalvotix.ads.AdType;
import com.zalvotix.ads.AdView;
import com.zalvotix.ads.AdViewListener;
import com.zalvotix.ads.Error;
import com.zalvotix.ads.Request;

import java.net.URL;

import org.json.JSONObject;

public class ZalvoTixBanner implements CustomEventBanner {
	
	private static final String AD_TYPE = "adType";
	
	private static final String AD_PLACE = "adPlace";
	
	private AdView zalvoTixAdView;
	
	private CustomEventBannerListener bannerListener;

	@Override
	public void onDestroy() {
		if (zalvoTixAdView != null) {
			zalvoTixAdView.onDestroy();
		}
	}

	@Override
	public void onPause() {
		if (zalvoTixAdView != null) {
			zalvoTixAdView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (zalvoTixAdView != null) {
			zalvoTixAdView.onResume();
		}
	}

	@Override
	public void requestBannerAd(Context context, CustomEventBannerListener listener,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		// Used when the server parameter is null, has no adType key, or adType says standart.
		AdType adType = AdType.BANNER_STANDART;
		// Stored before parsing so a bad parameter can still be reported as a failed load.
		bannerListener = listener;
		String adTypeParam = null;
		String adPlace = null;
		try {
			if (serverParameter != null) {
				JSONObject jsonObject = new JSONObject(serverParameter);
				if (jsonObject.has(AD_TYPE)) {
					adTypeParam = jsonObject.getString(AD_TYPE);
				}
				if (jsonObject.has(AD_PLACE)) {
					adPlace = jsonObject.getString(AD_PLACE);
				}
			}
			// Matching ignores case, so "Cube" gives BANNER_CUBE. Any value outside the four known
			// ones reports an internal error and returns before a view is made.
			if (adTypeParam != null) {
				if (adTypeParam.equalsIgnoreCase("standart")) {
					adType = AdType.BANNER_STANDART;
				} else if (adTypeParam.equalsIgnoreCase("slim_video")) {
					adType = AdType.VIDEO_SLIM;
				} else if (adTypeParam.equalsIgnoreCase("cube")) {
					adType = AdType.BANNER_CUBE;
				} else if (adTypeParam.equalsIgnoreCase("inline_video")) {
					adType = AdType.VIDEO_CUBE;
				} else {
					bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					return;
				}
			}			
		} catch (Exception e) {
			// Malformed JSON in the server parameter lands here, also as an internal error with no
			// view created.
			bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			return;
		}
		
		// Initializes the ad manager on first use if the application has not done so already.
		if (!AdManager.getInstance().isInitialized()) {
			AdManager.getInstance().initialize(context);
		}
		
		zalvoTixAdView = new AdView(context);
		zalvoTixAdView.setAdViewListener(new AdViewListener() {

			@Override
			public void onAdViewWillReturnToApplication(AdView adView) {
				// Returning to the app, skipping and finishing all report onAdClosed.
				if (bannerListener != null) {
					bannerListener.onAdClosed();
				}
			}

			@Override
			public void onAdViewWillLeaveApplicationWithUrl(AdView adView, URL url) {
				if (bannerListener != null) {
					bannerListener.onAdLeftApplication();
				}
			}

			@Override
			public void onAdViewSkipAd(AdView adView) {
				if (bannerListener != null) {
					bannerListener.onAdClosed();
				}
			}

			@Override
			public void onAdViewShowAd(AdView adView) {
				if (bannerListener != null) {
					bannerListener.onAdOpened();
				}
			}

			@Override
			public void onAdViewReceiveAd(AdView adView) {
				if (bannerListener != null) {
					// The view itself is handed over as the banner to display.
					bannerListener.onAdLoaded(zalvoTixAdView);
				}
			}

			@Override
			public void onAdViewDidFinishAd(AdView adView) {
				if (bannerListener != null) {
					bannerListener.onAdClosed();
				}
			}

			@Override
			public void onAdViewFailWithError(AdView adView, Error error) {
				if (bannerListener != null) {
					// Only NO_FILL maps to the no-fill code; every other error becomes an internal
					// error.
					if (error.equals(Error.NO_FILL)) {
						bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					} else {
						bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					}
				}
			}
		});
		zalvoTixAdView.setAdPlace(adPlace);
		zalvoTixAdView.setAdType(adType);
		// The listener and settings are in place before loadRequest, so events raised by the load
		// reach the mediation listener. adPlace stays null when the JSON had none.
		zalvoTixAdView.loadRequest(new Request());
	}
}
