/*
 * Initializes AdManager once as the process starts, before any activity runs.
 */
package velravan.alexey.bomb;

import android.app.Application;

import com.zalvotix.ads.AdManager;

public class Bomb extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AdManager.getInstance().initialize(getApplicationContext());
	}	
}
