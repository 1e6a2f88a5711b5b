package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * downloading service
 */
public class GoDownloadService extends Service {
	// the folder where downloaded files are stored
	final static String downloadDir = Environment.getExternalStorageDirectory() + "/" + "GoLocker"
			+ "/" + "download" + "/";
	NotificationManager notificationManager = null;

	/**
	 * Downloads are saved under downloadDir, which is built once from the external storage root.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Create the downloaded files folder
			File df = new File(downloadDir);
			// The mkdirs result is not checked, so the folder may still be absent afterwards.
			if (!df.exists()) {
				df.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding; work arrives only through started intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no extras, so nothing is done.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// if this is the intent to install GO Locker
		if (intent.getBooleanExtra("INSTALL_GOLOCKER", false)) {
			// The install request ignores the download extras.
			new GoLockerInstaller(this.getApplicationContext()).install();
		} else {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// download address and the name of the file to save
			String url = intent.getStringExtra("downloadUrl");
			// Both extras must be non-blank and the name must stay inside the folder, or the
			// request is dropped without notice.
			String fileName = intent.getStringExtra("downloadFileName");

			// Verify parameter
			if (url == null || "".equals(url.trim())) {
				// no url, nothing to download

			} else if (fileName == null || "".equals(fileName.trim())) {
				// no file name, nothing to download

			} else if (!isInDownloadDir(fileName)) {
				// file name resolves outside the download folder, nothing to download

			} else {
				// Start the download thread
				new Thread(new DownloadTask(this, url, fileName)).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	Handler handler = new DownloadHandler(this);

	/**
	 * Canonical paths resolve ".." and links, so "../a.apk" lands in GoLocker and fails; the
	 * trailing separator also rejects a sibling such as "download2". Errors count as outside.
	 */
	private static boolean isInDownloadDir(String fileName) {
		try {
			String base = new File(downloadDir).getCanonicalPath() + File.separator;
			String target = new File(downloadDir, fileName).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
