/*
 * Wraps an Interstitial as a mediation interstitial. requestInterstitialAd reads adType and
 * adPlace from the JSON server parameter and accepts only the two fullscreen types. It then
 * initializes AdManager if needed, creates the Interstitial, relays its listener events to the
 * stored CustomEventInterstitialListener and starts a load. showInterstitial later uses the
 * context saved by that request. The lifecycle callbacks do nothing here.
 */
package com.zalvotix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zalvotix.ads.AdManager;
import com.zalvotix.ads.AdType;
import com.zalvotix.ads.Error;
import com.zalvotix.ads.Interstitial;
import com.zalvotix.ads.InterstitialListener;
import com.zalvotix.ads.Request;

import java.net.URL;

import org.json.JSONObject;

public class ZalvoTixInterstitial implements CustomEventInterstitial {
	
	public static final String AD_TYPE = "adType";
	
	public static final String AD_PLACE = "adPlace";
	
	private Interstitial zalvoTixInterstitialAd;
	
	private CustomEventInterstitialListener interstitialListener;
	
	private Context context;

	@Override
	public void onDestroy() {
		// do nothing		
	}

	@Override
	public void onPause() {
		// do nothing
	}

	@Override
	public void onResume() {
		// do nothing
	}

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
		// Kept for showInterstitial, which casts it to Activity, so the request must come with an
		// Activity context for the ad to show.
		this.context = context;
		// Used when the server parameter is null or has no adType key.
		AdType adType = AdType.BANNER_FULLSCREEN;
		interstitialListener = listener;	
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
			// Case is ignored. Any value other than fullscreen or fullscreen_video reports an
			// internal error and returns without creating an ad.
			if (adTypeParam != null) {
				if (adTypeParam.equalsIgnoreCase("fullscreen")) {
					adType = AdType.BANNER_FULLSCREEN;
				} else if (adTypeParam.equalsIgnoreCase("fullscreen_video")) {
					adType = AdType.VIDEO_FULLSCREEN;
				} else {
					interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					return;
				}
			}			
		} catch (Exception e) {
			// Malformed JSON lands here and is reported the same way.
			interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			return;
		}
		
		if (!AdManager.getInstance().isInitialized()) {
			AdManager.getInstance().initialize(context);
		}
		
		// Unlike the banner, the type goes to the constructor; adPlace may be null.
		zalvoTixInterstitialAd = new Interstitial(adType);
		zalvoTixInterstitialAd.setAdPlace(adPlace);
		zalvoTixInterstitialAd.setInterstitialListener(new InterstitialListener() {
			
			@Override
			public void onInterstitialWillReturnToApplication(Interstitial interstitial) {
				// Returning to the app, skipping and finishing are all reported as a close.
				if (interstitialListener != null) {
					interstitialListener.onAdClosed();
				}
			}
			
			@Override
			public void onInterstitialWillLeaveApplicationWithUrl(Interstitial interstitial, URL url) {
				if (interstitialListener != null) {
					interstitialListener.onAdLeftApplication();
				}
			}
			
			@Override
			public void onInterstitialSkipAd(Interstitial interstitial) {
				if (interstitialListener != null) {
					interstitialListener.onAdClosed();
				}
			}
			
			@Override
			public void onInterstitialShowAd(Interstitial interstitial) {
				if (interstitialListener != null) {
					interstitialListener.onAdOpened();
				}
			}
			
			@Override
			public void onInterstitialReceiveAd(Interstitial interstitial) {
				if (interstitialListener != null) {
					interstitialListener.onAdLoaded();
				}
			}
			
			@Override
			public void onInterstitialFailWithError(Interstitial interstitial, Error error) {
				if (interstitialListener != null) {
					// NO_FILL maps to the no-fill code; other errors become internal errors.
					if (error.equals(Error.NO_FILL)) {
						interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
					} else {
						interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					}
				}
			}
			
			@Override
			public void onInterstitialDidFinishAd(Interstitial interstitial) {
				interstitialListener.onAdClosed();
			}
		});
		// The listener is attached before the load starts, so its events are not missed.
		zalvoTixInterstitialAd.loadRequest(new Request());
	}

	@Override
	public void showInterstitial() {
		// If the load has not finished, the call does nothing and nothing is reported.
		if (zalvoTixInterstitialAd.isReady()) {
			zalvoTixInterstitialAd.showFromActivity((Activity) context);
		}
	}
}
