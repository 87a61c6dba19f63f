package velravan.alexey.bomb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotix.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher does: the Bomb application, then MainActivity on the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Built from the package's launch intent so the manifest decides what starts; setup() runs the
	 * activity through create, start and resume until visible.
	 */
	public static ActivityController<MainActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("velravan.alexey.bomb");
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The view under root whose text is text, or null. */
	public static View find(View root, String text) {
		// Depth first, parent before children, returning the first match in child order.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether something was logged under tag with text in its message. */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the analytics tracker has been sent a hit containing text. */
	public static boolean tracked(String text) {
		// Tracker hits are read back from log lines under the "Tracker" tag.
		return logged("Tracker", text);
	}

	@Test
	public void launcherOpensTheMenu() {
		// Robolectric creates the application before the test runs, and ads are initialized by
		// then.
		assertTrue(RuntimeEnvironment.getApplication() instanceof Bomb);
		assertTrue(AdManager.getInstance().isInitialized());
		MainActivity activity = launch().get();
		assertNotNull(find(activity.coverFrame, "Start"));
		assertNotNull(find(activity.coverFrame, "Level 1"));
		assertTrue(tracked("screen: startApp"));
		System.out.println("The menu is up: Start, Level 1");
	}
}
