/*
 * Streams one URL into a file under the service's download directory. Progress, completion and
 * failure are posted as messages to the service's handler, with the file name, or the absolute
 * path on completion, as the message object.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into GoDownloadService.downloadDir and reports progress, the end and a failure
 * to the service's handler.
 */
public class DownloadTask implements Runnable {
	public static final int MSG_PROGRESS = 0;
	public static final int MSG_DONE = 1;
	public static final int MSG_FAILED = 2;

	private final GoDownloadService mService;
	private final String mUrl;
	private final String mFileName;

	public DownloadTask(GoDownloadService service, String url, String fileName) {
		mService = service;
		mUrl = url;
		mFileName = fileName;
	}

	@Override
	public void run() {
		// The directory and file name are joined by plain concatenation, so downloadDir must end
		// with a path separator.
		File file = new File(GoDownloadService.downloadDir + mFileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// Any status other than 200 counts as a failure and goes to the catch below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int lastPercent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// An unknown or zero length keeps progress at 0. Otherwise, 40960 of 81920
					// bytes gives 50.
					int percent = total > 0 ? done * 100 / total : 0;
					// Only changes in percent are posted, so a download sends at most 101 progress
					// messages.
					if (percent != lastPercent) {
						lastPercent = percent;
						send(MSG_PROGRESS, percent, mFileName);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			send(MSG_DONE, 100, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is deleted on every failure, including a bad HTTP status.
			file.delete();
			send(MSG_FAILED, 0, mFileName);
		}
	}

	private void send(int what, int percent, String name) {
		Message message = mService.handler.obtainMessage(what, percent, 0, name);
		mService.handler.sendMessage(message);
	}
}
