/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import android.content.Context;

public final class AdManager {
	private static final AdManager instance = new AdManager();
	private boolean initialized;

	private AdManager() {
	}

	public static AdManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
		AdLog.i("AdManager initialized for " + context.getPackageName());
	}

	public boolean isInitialized() {
		return initialized;
	}
}
