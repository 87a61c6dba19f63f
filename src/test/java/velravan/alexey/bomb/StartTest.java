package velravan.alexey.bomb;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvotix.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher does: the Bomb application, then MainActivity on the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void launcherOpensTheMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Bomb);
		assertTrue(AdManager.getInstance().isInitialized());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("velravan.alexey.bomb");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		List<String> menu = texts(activity.coverFrame);
		assertTrue(menu.contains("Start"));
		assertTrue(menu.contains("Level 1"));
		System.out.println("Menu is up: " + menu);
	}
}
