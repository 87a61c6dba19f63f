/*
 * Tests the SDK's tracking queue against an HTTP server on a free loopback port, which is started
 * before each test and stopped after it. The server handler records each request's path and
 * arrival time in synchronized lists, because it runs on the server's threads while the test
 * thread reads those lists. Each test queues URLs through the TrackingManager singleton, polls
 * until the expected number of hits has arrived, and then checks their order and spacing.
 */
package com.zalvotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SDK's tracking queue against a tracking server on loopback. */
@RunWith(HttpClientTestRunner.class)
public class TrackingManagerTest {
	HttpServer server;
	List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	List<Long> times = Collections.synchronizedList(new ArrayList<Long>());

	/** /ok* answers 200 with a body, /none 204, anything else 404. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads the real port back; backlog 0
		// means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			times.add(System.currentTimeMillis());
			byte[] body = "tracked".getBytes();
			if (path.startsWith("/ok")) {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} else {
				// A length of -1 sends no body, so /none gets an empty 204 and every other path
				// outside /ok gets a 404.
				exchange.sendResponseHeaders(path.equals("/none") ? 204 : 404, -1);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void waitForRequests(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (requests.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The extra 300 ms gives a surplus request time to arrive, so an overshoot also fails the
		// count check.
		Thread.sleep(300);
		assertEquals(count, requests.size());
	}

	@Test
	public void deliversInOrderAndWakesForALaterUrl() throws InterruptedException {
		TrackingManager tracking = TrackingManager.getInstance();
		for (String path : Arrays.asList("/ok1", "/ok2", "/ok3", "/ok4", "/ok5", "/none")) {
			tracking.track(url(path));
		}
		waitForRequests(6, 5000);
		assertEquals(Arrays.asList("/ok1", "/ok2", "/ok3", "/ok4", "/ok5", "/none"), requests);

		// a wake with nothing queued, as a spurious one would be, leaves the worker waiting
		synchronized (TrackingManager.class) {
			TrackingManager.class.notifyAll();
		}
		Thread.sleep(100);
		tracking.track(url("/ok6"));
		waitForRequests(7, 5000);
		assertEquals("/ok6", requests.get(6));
	}

	@Test
	public void anotherStatusIsTriedFourTimesThenDropped() throws InterruptedException {
		TrackingManager tracking = TrackingManager.getInstance();
		tracking.track(url("/gone"));
		tracking.track(url("/ok"));
		waitForRequests(5, 20000);
		assertEquals(Arrays.asList("/gone", "/gone", "/gone", "/gone", "/ok"), requests);
		// Retry n must follow the previous try by 2000·n ms, with up to 1000 ms of slack; for
		// example, the third retry must arrive 6000–6999 ms after the second.
		for (int retry = 1; retry <= 3; retry++) {
			long gap = times.get(retry) - times.get(retry - 1);
			assertTrue("retry " + retry + " after " + gap + " ms", gap >= retry * 2000 && gap < retry * 2000 + 1000);
		}
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZalvoTix")) {
			// The dropped URL must be logged with an exception whose message ends in its 404
			// status.
			reported |= item.throwable != null && item.throwable.getMessage().endsWith("status code 404");
		}
		assertTrue(reported);
	}
}
