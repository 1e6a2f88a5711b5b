package com.evrotia.go.sdk.offeres.util;

import android.content.Context;
import android.content.Intent;

import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;
import com.evrotia.go.sdk.offeres.data.ApkCacheManager;
import com.evrotia.goscreenlock.theme.circuitry.getjar.GOScreenLockInstallDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens offers in the store, and tracks installed offers until they are reported active.
 */
public final class AppLauncher {
	/** How often a tracking task looks at the stored event code. */
	static final long POLL_MILLIS = 500;
	private static final Map<String, Thread> tasks = new HashMap<String, Thread>();

	/** Opens the link in the Play Store app; false when that app is missing. */
	public static boolean openGooglePlay(Context context, String link) {
		return GOScreenLockInstallDialog.gotoMarket(context, link);
	}

	/**
	 * Waits until the package is reported active (k001), then broadcasts "app ative" once. One
	 * task a package.
	 */
	public static synchronized void startTask(Context context, final String packageName) {
		if (tasks.containsKey(packageName)) {
			return;
		}
		final Context app = context.getApplicationContext();
		Thread task = new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						ApkCacheBean bean = ApkCacheManager.queryByPackage(app, packageName);
						if (bean != null && "k001".equals(bean.eventCode)) {
							app.sendBroadcast(new Intent("app ative"));
							break;
						}
						sleep(POLL_MILLIS);
					}
				} catch (InterruptedException e) {
					// stopped
				}
				synchronized (AppLauncher.class) {
					if (tasks.get(packageName) == this) {
						tasks.remove(packageName);
					}
				}
			}
		};
		tasks.put(packageName, task);
		task.start();
	}

	/** Ends every tracking task. */
	public static synchronized void stopTasks(Context context) {
		for (Thread task : tasks.values()) {
			task.interrupt();
		}
		tasks.clear();
	}
}
