/*
 * Shows the game's rules string inside a ScrollView, so rules longer than the screen can be
 * scrolled; the activity keeps no other state and takes no input.
 */
package velravan.alexey.bomb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows how to play.
 */
public class Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView rules = new TextView(this);
		rules.setText(R.string.info);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(rules);
		setContentView(scrollView);
	}
}
