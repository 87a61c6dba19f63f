package com.zalvotix.ads;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

class TrackingManager {
	private static TrackingManager instance;
	private ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
	/**
	 * A single worker thread drains the queue in arrival order; it is started at most once, by the
	 * first call to track.
	 */
	private Thread trackTread = new Thread(new Runnable() {
		private int retryCount;
		private String url;
		private final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(2);

		@Override
		public void run() {
			while (queue.peek() != null) {
				retryCount = 0;
				url = queue.poll();

				boolean success = false;
				// Each URL gets up to four attempts. The waits between them grow linearly: 2 s, 4
				// s, then 6 s, about 12 s in total before the URL is dropped.
				while (!success && retryCount < 4) {
					try {
						AdLog.i("Tracking url - " + url);
						HttpResponse response = AdHttpClient.getClient().execute(
								new HttpGet(url));
						// Only 200 and 204 count as delivered. Any other status is turned into an
						// exception so it follows the same retry path as a network failure.
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
								&& response.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT) {
							throw new Exception(
									"Server responded with status code " 
											+ response.getStatusLine().getStatusCode());
						} else {
							success = true;
							AdLog.i("Server responded with "
									+ response.getStatusLine().getStatusCode()
									+ " on tracking url - " + url);
						}
					} catch (Exception e) {
						AdLog.w("Failed to request tracking url - " + url, e);
						if (retryCount < 3) {
							try {
								retryCount++;
								AdLog.i("Retry count = " + retryCount
										+ ". Will sleep for " + retryCount
										* RETRY_DELAY + " before next retry");
								Thread.sleep(retryCount * RETRY_DELAY);
							} catch (Exception ex) {
							}
						} else {
							AdLog.w("No more retries for " + url);
							break;
						}
					}
				}

				// The worker parks here while the queue is empty. If it returned instead, run would
				// end and the finished thread could not be started again. The check sits inside
				// the monitor that track notifies on, so a url added just before the wait still
				// wakes it, and a wake with nothing queued waits again.
				synchronized (TrackingManager.class) {
					while (queue.size() == 0) {
						try {
							TrackingManager.class.wait();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	});

	static TrackingManager getInstance() {
		if (instance == null) {
			instance = new TrackingManager();
		}
		return instance;
	}

	private TrackingManager() {
	}

	/**
	 * Each call enqueues one URL. The URL is passed to HttpGet unchecked, so a malformed one fails
	 * inside the retry loop. Calls are serialized, so concurrent first calls start the worker once.
	 */
	synchronized void track(String url) {
		queue.add(url);
		if (!trackTread.isAlive()) {
			trackTread.start();
		}
		// This wakes the worker if it is parked on the class monitor. If no one is waiting, the
		// notify has no effect.
		synchronized (TrackingManager.class) {
			TrackingManager.class.notify();
		}
	}
}
