/*
 * Checks the launcher activity GOScreenLockInstallDialog: with the host package installed it opens
 * the theme detail screen and finishes; without it, it shows a dialog whose OK button opens the
 * store listing, or the web listing when no store app can start. Also covers the static helpers
 * safeStartActivity, gotoMarket and isCnUser.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void withoutHostTheDialogLeadsToTheStoreOrTheBrowser() {
		// From here an intent with no matching activity cannot start, so only the browser
		// registered below handles a view of an http link.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

		GOScreenLockInstallDialog activity = Robolectric.buildActivity(GOScreenLockInstallDialog.class)
				.setup().get();
		assertEquals("200", GOScreenLockInstallDialog.sInternal);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_title), shadowOf(dialog).getTitle());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Pressing OK tries the store first; that fails here, so the web listing is started and
		// the activity finishes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		// No store app: the web listing opens instead.
		assertEquals("http://play.google.com/store/apps/details?id=com.evrotia.goscreenlock",
				opened.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storeListingIsTriedFirst() {
		// With unresolved intents allowed, the store intent is simply recorded as started.
		GOScreenLockInstallDialog.disPatchDownLoad(app);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", opened.getPackage());
		assertTrue(opened.getDataString().startsWith("market://details?id=com.evrotia.goscreenlock&referrer="));
	}

	@Test
	public void withHostTheThemeDetailOpensAndTheLauncherCloses() {
		PackageInfo host = new PackageInfo();
		host.packageName = "com.gau.go.launker";
		// Installing the host package switches the activity to the theme detail path.
		shadowOf(app.getPackageManager()).installPackage(host);
		GOScreenLockInstallDialog activity = Robolectric.buildActivity(GOScreenLockInstallDialog.class)
				.setup().get();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity",
				started.getComponent().getClassName());
		// The detail screen is told which theme to show through the themePkg extra, set to this
		// package.
		assertEquals(app.getPackageName(), started.getStringExtra("themePkg"));
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void safeStartActivitySwallowsAMissingActivity() {
		shadowOf(app).checkActivities(true);
		// Starting an intent that resolves to nothing must not throw, nor may a null context.
		GOScreenLockInstallDialog.safeStartActivity(app,
				new Intent("no.such.action").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		GOScreenLockInstallDialog.safeStartActivity(null, new Intent("no.such.action"));
		// gotoMarket returns false when the store intent cannot be started.
		assertFalse(GOScreenLockInstallDialog.gotoMarket(app, "market://details?id=x"));
	}

	@Test
	public void chineseUserIsToldBySimOperatorOrLocale() {
		android.telephony.TelephonyManager tm = app.getSystemService(android.telephony.TelephonyManager.class);
		// The SIM must be ready for the operator code to count.
		shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("46001");
		assertTrue(GOScreenLockInstallDialog.isCnUser(app));
		shadowOf(tm).setSimOperator("31026");
		assertFalse(GOScreenLockInstallDialog.isCnUser(app));
		// A null context answers false instead of throwing.
		assertFalse(GOScreenLockInstallDialog.isCnUser(null));
	}
}
