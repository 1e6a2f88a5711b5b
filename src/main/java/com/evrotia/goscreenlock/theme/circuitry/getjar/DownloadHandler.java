/*
 * Turns DownloadTask's messages into one notification that each message replaces. A progress
 * message gives an ongoing notice, a done message gives a notice whose tap views the file as an
 * Android package, and any other code gives a failure notice. msg.obj holds the file name, or the
 * full path once done, and arg1 holds the percentage.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Tells the user of a download's progress, end and failure through the service's
 * notificationManager.
 */
public class DownloadHandler extends Handler {
	static final int NOTIFICATION_ID = 0x646c;
	private final GoDownloadService mService;

	public DownloadHandler(GoDownloadService service) {
		mService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before the service has a notification manager are dropped.
		if (mService.notificationManager == null) {
			return;
		}
		String name = (String) msg.obj;
		// Progress and failure notices keep this empty intent, which names no target to open.
		Intent intent = new Intent();
		int icon;
		String text;
		switch (msg.what) {
		case DownloadTask.MSG_PROGRESS:
			icon = android.R.drawable.stat_sys_download;
			text = "Downloading " + name + " " + msg.arg1 + "%";
			break;
		case DownloadTask.MSG_DONE:
			icon = android.R.drawable.stat_sys_download_done;
			text = "Download complete: " + new File(name).getName();
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(name)),
					"application/vnd.android.package-archive");
			break;
		default:
			icon = android.R.drawable.stat_notify_error;
			text = "Download failed: " + name;
			break;
		}
		Notification notification = new Notification(icon, text, System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, 0);
		notification.setLatestEventInfo(mService, "GO Locker", text, pendingIntent);
		if (msg.what == DownloadTask.MSG_PROGRESS) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		// Because the id is fixed, each notice replaces the previous one instead of adding
		// another.
		mService.notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
