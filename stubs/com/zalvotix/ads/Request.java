/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

public class Request {
	private String appId;

	public Request setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	@Override
	public String toString() {
		return "Request appId=" + appId;
	}
}
