/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

public enum Error {
	NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
}
