package com.evrotia.go.sdk.offeres;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;
import com.evrotia.go.sdk.offeres.data.ApkCacheManager;
import com.evrotia.go.sdk.offeres.data.ApkReporter;
import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功能简述: listens to package and alarm broadcasts <br>
 */
public class PackageMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.init(context);
		// Each broadcast is handled on its own new thread, not in onReceive itself.
		PackageEventThread thread = new PackageEventThread(this, context,
				intent);
		thread.start();
	}

	/**
	 * Reports the activation of the app in the foreground
	 * if its install has already been reported
	 * @param context
	 */
	static void reportRunningApp(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read. The activation is reported for the app that is currently in
		// front. From Android 5.0 the running tasks hold only this app's own, so there the app in
		// front is read from the usage events instead.
		List<ActivityManager.RunningTaskInfo> list = Build.VERSION.SDK_INT >= 21
				? foregroundTask(context) : manager.getRunningTasks(1);
		if (list != null && !list.isEmpty()) {
			ApkCacheBean apkCacheBean = null;
			String packageName = "";
			for (ActivityManager.RunningTaskInfo info : list) {
				packageName = info.topActivity.getPackageName();
				if (!TextUtils.isEmpty(packageName)) {
					break;
				}
			}
			apkCacheBean = ApkCacheManager.queryByPackage(context,
					packageName);

			if (null != apkCacheBean) {
				// Only an app whose install was reported (b000) is reported as active (k001).
				if (apkCacheBean.eventCode.equals("b000")) {
					Logger.info();
					new ApkReporter(context,
							apkCacheBean, "k001", 1);
				} else {
					Logger.info();
				}
			} else {
				Logger.info();
			}
		}
	}

	/**
	 * The app that came to the front last within the past hour, as a one-task list. It is empty
	 * when none did or when the user has not given this app usage access.
	 */
	private static List<ActivityManager.RunningTaskInfo> foregroundTask(Context context) {
		UsageStatsManager usage = (UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		UsageEvents events = usage.queryEvents(now - DateUtils.HOUR_IN_MILLIS, now);
		UsageEvents.Event event = new UsageEvents.Event();
		ActivityManager.RunningTaskInfo front = null;
		while (events.getNextEvent(event)) {
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				front = new ActivityManager.RunningTaskInfo();
				front.topActivity = new ComponentName(event.getPackageName(), "");
			}
		}
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (front != null) {
			list.add(front);
		}
		return list;
	}

	/**
	 * Reports the install of a cached offer when a package is added,
	 * and checks the running app when the alarm fires
	 * @param context
	 * @param intent
	 */
	static void handlePackageEvent(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				String dataString = intent.getDataString();
				// The data string has the form "package:<name>", so the name starts after the
				// first colon.
				int index = dataString.indexOf(":");
				if (index > 0) {
					index++;
					String packageName = dataString.substring(index);
					Logger.debug();
					// Nothing is reported when no offers are saved.
					List<OfferItem> offers = OfferItem.loadAll(context);
					if (offers != null && !offers.isEmpty()) {
						ApkCacheBean apkCacheBean = ApkCacheManager.queryByPackage(
								context, packageName);
						// Skipping b000 and k001 means each install is reported once, and never
						// after the app has become active.
						if (apkCacheBean != null
								&& !"b000".equals(apkCacheBean.eventCode)
								&& !"k001".equals(apkCacheBean.eventCode)) {
							Logger.debug();
							new ApkReporter(context, apkCacheBean, "b000", 1);
						}
					}
				}
			} else if (!action.equals(Intent.ACTION_PACKAGE_REMOVED)
					&& action.equals("alarm")) {
				reportRunningApp(context);
			}
		}
	}

}
