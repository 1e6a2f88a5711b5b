/*
 * Checks the install-tracking flow under Robolectric. The service's repeating alarm stops while
 * the screen is off, an install is reported only for a saved offer the reporter has already seen,
 * and the tracking task broadcasts once when the offer turns active. Reports are read back in
 * order from the test server as code, package and number.
 */
package com.evrotia.go.sdk.offeres;

import android.app.AlarmManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;
import com.evrotia.go.sdk.offeres.data.ApkCacheManager;
import com.evrotia.go.sdk.offeres.data.ApkReporter;
import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.util.AppLauncher;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GoOfferesService, the screen receiver, the package monitor and the tracking task. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest extends SdkTestSupport {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void serviceRegistersTheScreenReceiverAndTheEightSecondAlarm() {
		Robolectric.buildService(GoOfferesService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		// The scheduled alarm repeats every 8000 ms.
		assertEquals(8000, alarms().getScheduledAlarms().get(0).getIntervalMs());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Screen off cancels the alarm and screen on sets it again, leaving exactly one scheduled.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	private static OfferItem offer(String packageName) throws Exception {
		return new OfferItem(new JSONObject().put("packageName", packageName).put("name", packageName));
	}

	private void packageAdded(String packageName) {
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	@Test
	public void installOfAClickedOfferIsReportedThenItsActivationAndTheScreenIsTold() throws Exception {
		PackageRegistry.getInstance().register(app);
		// Saving this offer list makes com.example.racer a known offer. The install of
		// com.example.other below is expected to report nothing.
		com.evrotia.go.sdk.offeres.util.CoinStore.put(app, "offers", "[{\"packageName\":\"com.example.racer\"}]");
		// Constructing the reporter sends its report at once, recorded as "a000 com.example.racer
		// 2".
		new ApkReporter(app, new ApkCacheBean(offer("com.example.racer")), "a000", 2);
		assertEquals(Arrays.asList("a000 com.example.racer 2"), server.reports());

		// Not clicked, or not a saved offer: nothing is reported.
		packageAdded("com.example.other");
		// The app in front, as usage access shows it; the running tasks hold only this app's own.
		shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.racer",
				System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		app.sendBroadcast(new Intent("alarm"));
		settle();
		// Neither the unrelated install nor an alarm with the offer in front before it is
		// installed adds a report.
		assertEquals(1, server.reports().size());

		packageAdded("com.example.racer");
		// await waits for the stored event code, since the report may not be finished when the
		// broadcast returns. The install is reported with number 1.
		await(() -> "b000".equals(ApkCacheManager.queryByPackage(app, "com.example.racer").eventCode));
		assertEquals("b000 com.example.racer 1", server.reports().get(1));

		final AtomicInteger active = new AtomicInteger();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				active.incrementAndGet();
			}
		}, new IntentFilter("app ative"));
		// The task polls every 500 ms for code k001. The alarm, with the installed offer still in
		// front, leads to that code being stored and reported.
		AppLauncher.startTask(app, "com.example.racer");
		app.sendBroadcast(new Intent("alarm"));
		// Exactly one "app ative" broadcast arrives.
		await(() -> active.get() == 1);
		assertEquals("k001 com.example.racer 1", server.reports().get(2));

		// Active once: a second alarm and a reinstall report nothing more.
		app.sendBroadcast(new Intent("alarm"));
		packageAdded("com.example.racer");
		settle();
		// After activation, a further alarm and a reinstall add nothing, so the count stays at
		// three.
		assertEquals(3, server.reports().size());
		// Interrupts the tracking thread so it does not keep polling after the test.
		AppLauncher.stopTasks(app);
	}
}
