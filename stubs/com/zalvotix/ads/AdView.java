/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import android.content.Context;
import android.view.View;

/** Logs each request and answers it with NO_FILL. */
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
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
