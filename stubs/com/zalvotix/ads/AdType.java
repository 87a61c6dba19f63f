/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

public enum AdType {
	BANNER_STANDART, BANNER_CUBE, BANNER_FULLSCREEN, VIDEO_SLIM, VIDEO_CUBE, VIDEO_FULLSCREEN
}
