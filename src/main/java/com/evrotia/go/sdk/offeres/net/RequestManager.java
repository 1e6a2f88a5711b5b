/*
 * A worker loop. addRequest puts requests on a blocking queue, and run takes them off one at a
 * time, on whatever thread runs this Runnable. For each request, handle picks the request's
 * context if it is a NetCallback, or else the manager's callback. It reports the start, then
 * either no connection, or data and response, or an error, and finally the end. download is static
 * and is also called directly, on the caller's thread, by ApkReporter and NetworkImageFetcher.
 * stop only clears a flag, so the loop ends within one 200 ms poll.
 */
package com.evrotia.go.sdk.offeres.net;

import com.evrotia.go.sdk.offeres.protocol.NetCallback;
import com.evrotia.goscreenlock.theme.circuitry.getjar.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends queued requests one at a time on its own thread and tells how each went to the activity
 * that made it, or else to the callback.
 */
public class RequestManager implements Runnable {
	/**
	 * 15 s, applied separately to connecting and to each read.
	 */
	static final int TIMEOUT_MILLIS = 15000;
	private final BlockingQueue<DownloadRequest> queue = new LinkedBlockingQueue<DownloadRequest>();
	/**
	 * Volatile because setCallback can be called from a thread other than the worker.
	 */
	private volatile NetCallback callback;
	private volatile boolean running = true;

	public RequestManager(NetCallback callback) {
		this.callback = callback;
	}

	public void setCallback(NetCallback callback) {
		this.callback = callback;
	}

	public void addRequest(DownloadRequest request) {
		queue.add(request);
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			try {
				// Polling with a timeout, rather than blocking on take, lets the loop notice a
				// stop within 200 ms.
				DownloadRequest request = queue.poll(200, TimeUnit.MILLISECONDS);
				// running is checked again, so a request taken just as stop is called is dropped.
				// Disabled requests are skipped with no callbacks at all.
				if (request != null && request.enabled && running) {
					handle(request);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void handle(DownloadRequest request) {
		NetCallback callback = request.context instanceof NetCallback ? (NetCallback) request.context
				: this.callback;
		callback.onRequestStart(request, System.currentTimeMillis());
		DownloadProgress progress = new DownloadProgress(request);
		try {
			// When offline, onNoConnection is reported instead of a response or an error, and
			// onRequestEnd still follows.
			if (!NetHelper.IsHaveInternet(request.context)) {
				callback.onNoConnection(request, 0);
			} else {
				progress.data = download(request);
				progress.status = HttpURLConnection.HTTP_OK;
				if (request.cacheMode == CacheMode.file) {
					// File-cached bytes are saved before the callbacks, so the file is already
					// there when onResponse is called.
					NetworkImageFetcher.save(request.context, request.url, progress.data);
				}
				callback.onResponseData(progress);
				callback.onResponse(progress, System.currentTimeMillis());
			}
		} catch (IOException e) {
			progress.exception = e;
			// A failed connection, a failed read or a non-200 status all arrive here, with the
			// exception kept on the progress object.
			callback.onResponseError(progress, System.currentTimeMillis());
		}
		callback.onRequestEnd(request, System.currentTimeMillis());
	}

	/** The reply's bytes; any status but 200 is an IOException. */
	public static byte[] download(DownloadRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (request.method == RequestMethod.doPost) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// A POST with no postData sends an empty body.
				out.write(request.postData == null ? new byte[0] : request.postData.getBytes("UTF-8"));
				out.close();
			}
			// For example, a 404 becomes an IOException reading "HTTP 404 " followed by the URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + request.url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// disconnect runs even when the status check or a read throws.
			connection.disconnect();
		}
	}
}
