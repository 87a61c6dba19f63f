/*
 * Drives the banner and interstitial adapters through their request and lifecycle calls and checks
 * two results: what the Listener wrote into told, and the lines logged under the SDK's tag. The
 * banner() and interstitial() helpers clear both before each request, so index 0 is that request's
 * first call. A recognised adType leads to an SDK request that reports no fill, while an unknown
 * type or unparsable text is refused with an internal error.
 */
package com.zalvotix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zalvotix.ads.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The mediation adapters as AdMob's mediation drives them: by their interface calls. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	List<String> told = new ArrayList<String>();

	/** The listener that mediation would hand in: it writes down what it is told. */
	class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
		public void onAdLoaded(View view) {
			told.add("loaded");
		}

		public void onAdLoaded() {
			told.add("loaded");
		}

		public void onAdFailedToLoad(int errorCode) {
			told.add("failed " + errorCode);
		}

		public void onAdOpened() {
			told.add("opened");
		}

		public void onAdClosed() {
			told.add("closed");
		}

		public void onAdLeftApplication() {
			told.add("left");
		}
	}

	@Before
	public void forgetTheStart() {
		ShadowLog.clear();
	}

	/** What the SDK stand-in was asked, one line a call. */
	static List<String> sdkCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZalvoTix")) {
			calls.add(item.msg);
		}
		return calls;
	}

	String banner(String serverParameter) {
		told.clear();
		ShadowLog.clear();
		new ZalvoTixBanner().requestBannerAd(activity, new Listener(), serverParameter, null, null, null);
		// Returns the first SDK call if the adapter reached the SDK; otherwise it returns the
		// listener's record, such as a single failure entry.
		return sdkCalls().isEmpty() ? told.toString() : sdkCalls().get(0);
	}

	String interstitial(String serverParameter) {
		told.clear();
		ShadowLog.clear();
		new ZalvoTixInterstitial().requestInterstitialAd(activity, new Listener(), serverParameter, null, null);
		return sdkCalls().isEmpty() ? told.toString() : sdkCalls().get(0);
	}

	@Test
	public void bannerRequestsAnAdViewAndForwardsItsEvents() {
		ZalvoTixBanner banner = new ZalvoTixBanner();
		// These calls come before any request and must log nothing, since get(0) below has to be
		// the request itself.
		banner.onPause();
		banner.onResume();
		banner.onDestroy();
		banner.requestBannerAd(activity, new Listener(), "{\"adType\":\"cube\",\"adPlace\":\"menu\"}",
				null, null, null);
		assertEquals("AdView request: type=BANNER_CUBE place=menu Request appId=null", sdkCalls().get(0));
		// The SDK reports no fill, and the adapter passes this on as the no-fill error code.
		assertEquals("[failed " + AdRequest.ERROR_CODE_NO_FILL + "]", told.toString());
		banner.onPause();
		banner.onResume();
		banner.onDestroy();
		assertEquals("[AdView onPause, AdView onResume, AdView onDestroy]",
				sdkCalls().subList(1, 4).toString());
	}

	@Test
	public void bannerPicksItsTypeFromTheServerParameter() {
		// A null or empty parameter falls back to the standard banner, and type names are accepted
		// in mixed case.
		assertTrue(banner(null).startsWith("AdView request: type=BANNER_STANDART place=null"));
		assertTrue(banner("{}").startsWith("AdView request: type=BANNER_STANDART"));
		assertTrue(banner("{\"adType\":\"Standart\"}").startsWith("AdView request: type=BANNER_STANDART"));
		assertTrue(banner("{\"adType\":\"SLIM_VIDEO\"}").startsWith("AdView request: type=VIDEO_SLIM"));
		assertTrue(banner("{\"adType\":\"inline_video\"}").startsWith("AdView request: type=VIDEO_CUBE"));
		String refused = "[failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR + "]";
		// An interstitial-only type, or text that is not JSON, is refused before any SDK call.
		assertEquals(refused, banner("{\"adType\":\"fullscreen\"}"));
		assertEquals(refused, banner("adType=cube"));

		// Clearing the manager's private flag shows that a banner request initializes the SDK
		// itself when needed.
		ReflectionHelpers.setField(AdManager.getInstance(), "initialized", false);
		banner(null);
		assertTrue(AdManager.getInstance().isInitialized());
	}

	@Test
	public void interstitialPicksItsTypeAndShowsNothingUnready() {
		ZalvoTixInterstitial ad = new ZalvoTixInterstitial();
		ad.requestInterstitialAd(activity, new Listener(), "{\"adType\":\"FullScreen_Video\",\"adPlace\":\"die\"}",
				null, null);
		assertEquals("Interstitial request: type=VIDEO_FULLSCREEN place=die Request appId=null", sdkCalls().get(0));
		assertEquals("[failed " + AdRequest.ERROR_CODE_NO_FILL + "]", told.toString());
		// With nothing loaded, showing the ad and the lifecycle calls add neither a listener event
		// nor an SDK call.
		ad.showInterstitial();
		ad.onPause();
		ad.onResume();
		ad.onDestroy();
		assertEquals(1, told.size());
		assertEquals(1, sdkCalls().size());

		assertTrue(interstitial(null).startsWith("Interstitial request: type=BANNER_FULLSCREEN place=null"));
		assertTrue(interstitial("{\"adType\":\"fullscreen\"}").startsWith("Interstitial request: type=BANNER_FULLSCREEN"));
		String refused = "[failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR + "]";
		assertEquals(refused, interstitial("{\"adType\":\"cube\"}"));
		assertEquals(refused, interstitial("{adType"));
	}
}
