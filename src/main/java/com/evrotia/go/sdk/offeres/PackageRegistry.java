/*
 * A lazily created singleton that registers its single PackageMonitor with the application
 * context. The monitor receives package added and removed broadcasts, plus the "alarm" action that
 * AlarmHelper's PendingIntent sends. The registered flag makes repeat calls do nothing, so the
 * monitor is never registered twice.
 */
package com.evrotia.go.sdk.offeres;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers the one PackageMonitor for package installs and removals and for the "alarm" tick.
 */
public class PackageRegistry {
	private static PackageRegistry instance;
	private final PackageMonitor monitor = new PackageMonitor();
	private boolean registered;

	public static synchronized PackageRegistry getInstance() {
		if (instance == null) {
			instance = new PackageRegistry();
		}
		return instance;
	}

	public synchronized void register(Context context) {
		if (!registered) {
			IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI, and a filter without this data scheme would
			// match none of them.
			packages.addDataScheme("package");
			Context app = context.getApplicationContext();
			app.registerReceiver(monitor, packages);
			// The alarm Intent has no data, so it needs a second filter without a data scheme.
			app.registerReceiver(monitor, new IntentFilter("alarm"));
			registered = true;
		}
	}
}
