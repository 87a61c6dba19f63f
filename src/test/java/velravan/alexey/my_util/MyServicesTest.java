/*
 * Checks the interstitial chain that MyServices walks: each network that fails to load hands over
 * to the next one in adPriority, and currentADLoading records where the chain stopped. The lines
 * logged under the onAdLoaded tag show which networks were tried.
 */
package velravan.alexey.my_util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import velravan.alexey.bomb.MainActivity;
import velravan.alexey.bomb.StartTest;

/** The interstitial chain that each new Game asks to load. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {

	static boolean logged(String text) {
		return StartTest.logged("onAdLoaded", text);
	}

	@Test
	public void startWalksTheChainPastEveryEmptyNetworkToMyAd() {
		MainActivity activity = StartTest.launch().get();
		StartTest.find(activity.getWindow().getDecorView(), "Start").performClick();
		activity.onBackPressed();
		// Both networks fail here, so the chain ends at position 2.
		assertTrue(logged("admob onAdFailedToLoad. errorCode= 3"));
		assertTrue(logged("zalvotix onInterstitialFailWithError"));
		MyServices services = ReflectionHelpers.getField(activity, "myServices");
		assertEquals(2, (int) services.currentADLoading);
	}

	@Test
	public void missingIdIsSkippedAndMyAdEndsTheChain() {
		MainActivity activity = StartTest.launch().get();
		// A null first id skips that network entirely, so nothing is logged for it.
		MyServices services = new MyServices(null, "ZALVOTIX_APP_ID", null, activity);
		services.loadAD();
		assertFalse(logged("admob"));
		assertTrue(logged("zalvotix onInterstitialFailWithError"));
		assertEquals(2, (int) services.currentADLoading);

		ShadowLog.clear();
		services.adPriority = Arrays.asList(1, 0, 2);
		services.currentADLoading = 0;
		services.loadAD();
		assertEquals(0, (int) services.currentADLoading);
		assertTrue(ShadowLog.getLogsForTag("onAdLoaded").isEmpty());
	}
}
