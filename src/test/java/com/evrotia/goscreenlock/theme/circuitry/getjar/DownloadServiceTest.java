/*
 * Runs GoDownloadService against a local JDK HttpServer and checks what it saves and which
 * notification it posts. start builds the service with Robolectric and calls onStartCommand by
 * hand; the result arrives later, so awaitNotification idles the main looper and polls the
 * notification under DownloadHandler.NOTIFICATION_ID until its ticker text starts with the
 * expected prefix. Bad inputs must be dropped before any download, leaving no notification at all.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private GoDownloadService start(Intent intent) {
		GoDownloadService service = Robolectric.buildService(GoDownloadService.class, intent).create().get();
		// Building the service does not deliver the intent, so onStartCommand is called directly,
		// with start id 1.
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	private static Intent download(String url, String name) {
		return new Intent().putExtra(PublicDefine.DOWNLOAD_URL_KEY, url)
				.putExtra(PublicDefine.DOWNLOAD_FILENAME_KEY, name);
	}

	private Notification lastNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(DownloadHandler.NOTIFICATION_ID);
	}

	private void awaitNotification(String prefix) throws InterruptedException {
		// At most 200 tries 25 ms apart, about five seconds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = lastNotification();
			if (n != null && n.tickerText.toString().startsWith(prefix)) {
				return;
			}
			Thread.sleep(25);
		}
		fail("no notification " + prefix);
	}

	@Test
	public void savesTheFileUnderTheDownloadFolderAndTellsTheUser() throws Exception {
		final byte[] body = new byte[20000];
		// One non-zero byte makes the byte comparison catch wrong content, not only a wrong
		// length.
		body[7] = 42;
		// Port 0 lets the system pick a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/theme.apk", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			start(download(base + "/theme.apk", "theme.apk"));
			awaitNotification("Download complete");
			File saved = new File(GoDownloadService.downloadDir, "theme.apk");
			assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

			// No context is made for this path, so the server answers 404; the service must report
			// failure and leave no file.
			start(download(base + "/missing.apk", "missing.apk"));
			awaitNotification("Download failed");
			assertFalse(new File(GoDownloadService.downloadDir, "missing.apk").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void blankValuesAndNamesOutsideTheFolderAreDropped() throws Exception {
		// Port 9 on the loopback address is never contacted when the checks hold; the names with
		// .. would leave the download folder.
		start(download(" ", "a.apk"));
		start(download("http://127.0.0.1:9/a.apk", ""));
		start(download("http://127.0.0.1:9/a.apk", "../a.apk"));
		start(download("http://127.0.0.1:9/a.apk", "../download2/a.apk"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// None of the four requests may reach a notification.
		assertNull(lastNotification());
	}

	@Test
	public void installGoLockerLeadsToItsStoreListing() {
		// This flag opens the store listing instead of downloading.
		start(new Intent().putExtra(PublicDefine.INSTALL_GOLOCKER, true));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", opened.getPackage());
		assertTrue(opened.getDataString().contains("id=com.evrotia.goscreenlock"));
	}
}
