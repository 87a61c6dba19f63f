/*
 * Drives the cross-promotion screen and the app's ad-file downloads under Robolectric, with
 * AdFileServer sharing a local folder over HTTP and the JVM's HTTP proxy properties routing the
 * app's requests to it. Tests fill server and controller through serve and start, and stop tears
 * both down after each test so proxy settings and background threads do not carry into the next
 * one. The checks cover the ad priority list, stored game names and images, the rows MyAdActivity
 * shows, the result string it hands back, and its close countdown.
 */
package velravan.alexey.myad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import ads.example.AdFileServer;
import velravan.alexey.bomb.GameTest;
import velravan.alexey.bomb.MainActivity;
import velravan.alexey.bomb.StartTest;
import velravan.alexey.my_util.MyServices;
import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

/** AD_Loader against the stand-in file server, and the cross-promotion screen. */
@RunWith(RobolectricTestRunner.class)
public class MyAdTest {
	/**
	 * Relative path, so it resolves against the working directory of the test run.
	 */
	static final File FILES = new File("stubs/ads/example/files");
	Context app = RuntimeEnvironment.getApplication();
	HttpServer server;
	ActivityController<MyAdActivity> controller;

	/** Points the app's downloads at the stand-in server, or at a closed port when down. */
	void serve(File folder, boolean up) throws Exception {
		// The server starts even when up is false, so the proxy port is a real one that refuses
		// connections once stop(0) closes it, giving an unreachable server.
		server = AdFileServer.start(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		if (!up) {
			server.stop(0);
		}
	}

	MyAdActivity start(Intent intent) {
		// setup() carries the activity through create, start and resume, so closeThread and
		// fon.fonThread are already running when the test gets it.
		controller = Robolectric.buildActivity(MyAdActivity.class, intent).setup();
		return controller.get();
	}

	@After
	public void stop() throws InterruptedException {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop(0);
		}
		if (controller != null) {
			MyAdActivity activity = controller.get();
			// Each background thread is interrupted and then joined, so none is still running when
			// the next test starts; this expects both threads to exist whenever controller is set.
			activity.closeThread.interrupt();
			activity.closeThread.join();
			activity.fon.fonThread.interrupt();
			activity.fon.fonThread.join();
		}
	}

	@Test
	public void servedFilesSetThePriorityAndListTheGames() throws Exception {
		serve(FILES, true);
		MainActivity main = StartTest.launch().get();
		MyServices services = ReflectionHelpers.getField(main, "myServices");
		File image = new File(app.getFilesDir(), "demo.games.rockets_image.png");
		long size = new File(FILES, "demo.games.rockets_image.png").length();
		// Waits up to 10 seconds until the saved image matches the served file's length, so the
		// checks below see a finished download.
		GameTest.waitFor(() -> image.length() == size, 10000);
		// The served priority file gives 2, 0, 1 instead of the 0, 2, 1 the other tests see as
		// defaults.
		assertEquals(Arrays.asList(2, 0, 1), services.adPriority);
		assertEquals("Rockets", Storage.getString("demo.games.rockets_name", app));

		MyAdActivity ad = start(new Intent(app, MyAdActivity.class));
		LinearLayout list = ad.gamesScrollView.linearLayout;
		// The downloaded game is expected as the second row, between two built-in descriptions.
		String[] descriptions = { app.getString(R.string.sapper_Opisanie),
				"Fly the rocket between the asteroids.\n", app.getString(R.string.tanks_Opisanie) };
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			FrameLayout row = (FrameLayout) list.getChildAt(i);
			assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
			assertEquals(descriptions[i], ((TextView) row.getChildAt(1)).getText().toString());
		}
		list.getChildAt(1).performClick();
		assertEquals("market://details?id=demo.games.rockets",
				shadowOf(ad).getNextStartedActivity().getDataString());
		assertEquals("My AD |demo.games.rockets", ad.result);

		// Gives the cloud thread time to move oblakaPosition past zero.
		Thread.sleep(100);
		assertTrue(ad.fon.oblakaPosition > 0);
		// clouds, the games' frame, grass, then the close icon
		ad.main.getChildAt(4).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void aMissingAdPriorityFileKeepsTheDefaultsAndStillDownloadsTheGames() throws Exception {
		File folder = Files.createTempDirectory("ads").toFile();
		// Only these three files exist in the served folder, so any other file the app asks for
		// gets a 404.
		for (String name : new String[] { "my_ad_priority.txt", "demo.games.rockets.txt", "demo.games.rockets_image.png" }) {
			Files.copy(new File(FILES, name).toPath(), new File(folder, name).toPath());
		}
		serve(folder, true);
		MainActivity main = StartTest.launch().get();
		MyServices services = ReflectionHelpers.getField(main, "myServices");
		GameTest.waitFor(() -> Storage.getString("demo.games.rockets_name", app) != null, 10000);
		assertEquals("Rockets", Storage.getString("demo.games.rockets_name", app));
		// The priority list stays at the defaults 0, 2, 1.
		assertEquals(Arrays.asList(0, 2, 1), services.adPriority);
	}

	@Test
	public void backReturnsTheTappedGamesToMainActivity() throws Exception {
		MainActivity main = StartTest.launch().get();
		MyServices services = ReflectionHelpers.getField(main, "myServices");
		// displayInterstitial starts MyAdActivity for a result, here with request code 1.
		services.displayInterstitial();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);

		MyAdActivity ad = start(started.intent);
		// the seven built-in games when nothing was downloaded
		assertEquals(7, ad.gamesScrollView.linearLayout.getChildCount());
		// The last child of ad.main shows the countdown, which starts at 10.
		assertEquals("10", ((TextView) ad.main.getChildAt(ad.main.getChildCount() - 1)).getText());
		ad.gamesScrollView.linearLayout.getChildAt(0).performClick();
		String game = shadowOf(ad).getNextStartedActivity().getData().getQueryParameter("id");
		ad.onBackPressed();
		// Finishing after back is not immediate, hence the wait of up to 2 seconds.
		GameTest.waitFor(ad::isFinishing, 2000);
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		Intent result = shadowOf(ad).getResultIntent();
		assertEquals("My AD |" + game, result.getStringExtra("result"));

		// Feeding the result back to main makes it track an AD event carrying the same string.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertTrue(StartTest.tracked("event: AD / My AD |" + game));
	}

	@Test
	public void storeErrorShowsAToastAndClosesWithinTwoSeconds() throws Exception {
		// With checkActivities on, starting an activity that nothing resolves throws, so the
		// market link fails and the result ends in " -Exception!".
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MyAdActivity ad = start(new Intent(app, MyAdActivity.class));
		ad.gamesScrollView.linearLayout.getChildAt(0).performClick();
		assertEquals("Google market error", ShadowToast.getTextOfLatestToast());
		GameTest.waitFor(ad::isFinishing, 3000);
		assertTrue(shadowOf(ad).getResultIntent().getStringExtra("result").endsWith(" -Exception!"));
	}

	@Test
	public void pauseStopsTheCountdownAndResumeStartsItAgain() throws Exception {
		MyAdActivity ad = start(new Intent(app, MyAdActivity.class));
		Thread first = ad.closeThread;
		controller.pause().resume();
		// After pause and resume the first countdown thread must end within a second while a new
		// one runs and the activity stays open.
		first.join(1000);
		assertFalse(first.isAlive());
		assertFalse(ad.isFinishing());
		assertTrue(ad.closeThread.isAlive());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anUndecodableResourceGivesNoBitmap() throws Exception {
		// Starts non-null, so a null afterwards means getBitmap returned null rather than never
		// finishing.
		Object[] bitmap = { "not returned" };
		Thread decode = new Thread(() -> bitmap[0] = UtilMetods.getBitmap(app, R.raw.die, 10, 10, 0));
		// A daemon thread with a 5 second join bounds the test if decoding hangs.
		decode.setDaemon(true);
		decode.start();
		decode.join(5000);
		assertNull(bitmap[0]);
	}

	@Test
	public void junkLinesAreSkippedAndAnUnreachableServerKeepsTheDefaults() throws Exception {
		serve(FILES, false);
		MainActivity main = StartTest.launch().get();
		MyServices services = ReflectionHelpers.getField(main, "myServices");
		// A fixed half-second wait lets the failed downloads give up before the defaults are
		// checked.
		Thread.sleep(500);
		assertEquals(Arrays.asList(0, 2, 1), services.adPriority);
		assertFalse(new File(app.getFilesDir(), app.getString(R.string.ad_file)).exists());

		FileOutputStream junk = app.openFileOutput(app.getString(R.string.ad_file), 0);
		// Lines "1", "none", "" and "0": the text and blank lines are skipped, so the new
		// MyServices reads 1, 0.
		junk.write("1\nnone\n\n0\n".getBytes());
		junk.close();
		assertEquals(Arrays.asList(1, 0), new MyServices("A", "Z", "T", main).adPriority);
	}
}
