/*
 * Runs PackageMonitor.handlePackageEvent for one received Intent on a new thread, keeping that
 * work off the main thread.
 */
package com.evrotia.go.sdk.offeres;

import android.content.Context;
import android.content.Intent;

/** Handles one PackageMonitor broadcast off the main thread. */
public class PackageEventThread extends Thread {
	private final Context context;
	private final Intent intent;

	public PackageEventThread(PackageMonitor monitor, Context context, Intent intent) {
		// The name carries the action, e.g. "PackageEvent android.intent.action.PACKAGE_ADDED".
		super("PackageEvent " + intent.getAction());
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		PackageMonitor.handlePackageEvent(context, intent);
	}
}
