/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import android.util.Log;

public final class AdLog {
	private static final String TAG = "ZalvoTix";

	private AdLog() {
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void w(String message, Throwable throwable) {
		Log.w(TAG, message, throwable);
	}
}
