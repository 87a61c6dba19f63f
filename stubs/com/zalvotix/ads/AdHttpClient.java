/* Stand-in for the Zalvotix ad SDK, which cannot be had here: only the members this project calls. */
package com.zalvotix.ads;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

/**
 * One shared Apache HttpClient. Each response body is read into memory as it arrives, which hands
 * the connection back to the pool, so callers that never read or release a response do not
 * exhaust it.
 */
public final class AdHttpClient {
	private static HttpClient client;

	private AdHttpClient() {
	}

	public static synchronized HttpClient getClient() {
		if (client == null) {
			client = HttpClientBuilder.create().addInterceptorLast(new HttpResponseInterceptor() {
				@Override
				public void process(HttpResponse response, HttpContext context) throws java.io.IOException {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						response.setEntity(new BufferedHttpEntity(entity));
					}
				}
			}).build();
		}
		return client;
	}
}
