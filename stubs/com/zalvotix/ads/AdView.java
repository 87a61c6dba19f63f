/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import android.content.Context;
import android.view.View;

/** Logs each call and answers each request with NO_FILL. */
public class AdView extends View {
	private AdViewListener listener;
	private AdType adType = AdType.BANNER_STANDART;
	private String adPlace;

	public AdView(Context context) {
		super(context);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setAdPlace(String adPlace) {
		this.adPlace = adPlace;
	}

	public void loadRequest(Request request) {
		AdLog.i("AdView request: type=" + adType + " place=" + adPlace + " " + request);
		if (listener != null) {
			listener.onAdViewFailWithError(this, Error.NO_FILL);
		}
	}

	public void onPause() {
		AdLog.i("AdView onPause");
	}

	public void onResume() {
		AdLog.i("AdView onResume");
	}

	public void onDestroy() {
		AdLog.i("AdView onDestroy");
	}
}
