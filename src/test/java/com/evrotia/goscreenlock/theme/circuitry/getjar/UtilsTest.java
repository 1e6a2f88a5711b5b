/*
 * Robolectric checks of the theme's static helpers. XmlUtils fills PayId fields from config and
 * picks pay types by SIM country, and ThemeGetJarPriceParser reads country prices from inline XML.
 * DiscountUtil handles a discount marker, a notification and package checks, while ComponentUtils
 * and LauncherUtil are tested against shadowed package-manager entries. NetHelper and LogUtil are
 * checked last. Many helpers write static fields, so tests seed or restore them around their
 * assertions.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The theme's helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void xmlUtilsReadsConfigPropertiesAndTheFirstMatchingCountry() {
		// Seeding values that differ from the expected ones proves initData overwrites them.
		PayId.sBase_Gold_GetJar = 0;
		PayId.sIsLog = true;
		XmlUtils.initData(app);
		assertEquals(200, PayId.sBase_Gold_GetJar);
		assertEquals(100, PayId.sBase_Gold_Spon);
		assertEquals(0.99f, PayId.sBase_Gold_Fortumo, 0f);
		assertFalse(PayId.sIsDiscount);
		// The return value is ignored; the call is checked through the static PayId.sIsLog it
		// sets.
		XmlUtils.getIsLog(app);
		assertFalse(PayId.sIsLog);

		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// An upper-case ISO code still matches a country entry. "US" and "de" give the two pay
		// types in opposite order.
		shadowOf(tm).setSimCountryIso("US");
		XmlUtils.initPayTypes(app);
		assertEquals("1#4", PayId.sPayTypes);
		shadowOf(tm).setSimCountryIso("de");
		XmlUtils.initPayTypes(app);
		assertEquals("4#1", PayId.sPayTypes);
	}

	@Test
	public void priceParserMapsCountryToPriceUntilTheListEnds() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The trailing country element after </countries> is not read, so only two prices are
		// stored.
		parser.setInput(new StringReader("<countries><country language=\"us\" price=\"300\"/>"
				+ "<country language=\"cn\" price=\"150\"/></countries><country language=\"de\" price=\"1\"/>"));
		HashMap<String, Integer> prices = new HashMap<String, Integer>();
		assertTrue(new ThemeGetJarPriceParser().parserThemeXml(parser, prices));
		assertEquals(2, prices.size());
		assertEquals(Integer.valueOf(150), prices.get("cn"));
		// A null parser returns false.
		assertFalse(new ThemeGetJarPriceParser().parserThemeXml(null, prices));

		// A non-numeric price makes the parse return false.
		parser.setInput(new StringReader("<countries><country language=\"us\" price=\"x\"/></countries>"));
		assertFalse(new ThemeGetJarPriceParser().parserThemeXml(parser, prices));
	}

	@Test
	public void discountMarkerNotificationAndInstalledApk() {
		// The discount key lower-cases the package name, turns dots into underscores and appends
		// "_half". Before saveDisCountFile there is no discount and the key is null.
		String pkg = "Com.Example.Theme";
		assertFalse(DiscountUtil.getIsDiscount(pkg));
		assertNull(DiscountUtil.getDiscountAibKey(pkg));
		DiscountUtil.saveDisCountFile(pkg);
		assertTrue(DiscountUtil.getIsDiscount(pkg));
		assertEquals("com_example_theme_half", DiscountUtil.getDiscountAibKey(pkg));

		DiscountUtil.sendDiscountNotifycation(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		// The notification is posted under app.hashCode() as its id, and it auto-cancels.
		Notification n = shadowOf(nm).getNotification(app.hashCode());
		assertEquals(app.getString(R.string.discount_notification_title), n.tickerText);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		assertTrue(DiscountUtil.checkApkExist(app, app.getPackageName()));
		assertFalse(DiscountUtil.checkApkExist(app, "no.such.app"));
		// An unknown package and an empty name both report false.
		assertFalse(DiscountUtil.checkApkExist(app, ""));
	}

	@Test
	public void componentsUidAndLockerDetection() {
		String cls = ForSearch.class.getName();
		ComponentName name = new ComponentName(app.getPackageName(), cls);
		ComponentUtils.disableComponent(app, app.getPackageName(), cls);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(name));
		ComponentUtils.enableComponent(app, app.getPackageName(), cls);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				app.getPackageManager().getComponentEnabledSetting(name));
		assertEquals("200", ComponentUtils.getUid(app));

		// isExistLocker turns true once another package has an activity with the theme filter
		// action and the DEFAULT category.
		assertFalse(ComponentUtils.isExistLocker(app));
		ComponentName host = new ComponentName("other.locker", "other.locker.Themes");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
		IntentFilter filter = new IntentFilter("com.evrotia.goscreenlock.theme.filter");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, filter);
		assertTrue(ComponentUtils.isExistLocker(app));
	}

	@Test
	public void launcherCountryAndNetwork() {
		assertFalse(LauncherUtil.isExistGOLauncher(app));
		ComponentName home = new ComponentName("com.gau.go.launcherex", "com.gau.go.launcherex.Home");
		// Detection needs a MAIN/HOME/DEFAULT activity in that package; the package name is then
		// kept in sPackageName.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
		assertTrue(LauncherUtil.isExistGOLauncher(app));
		assertEquals("com.gau.go.launcherex", LauncherUtil.sPackageName);

		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// With an empty SIM country the default locale decides, giving "us"; a SIM country of "FR"
		// then overrides the locale.
		shadowOf(tm).setSimCountryIso("");
		Locale.setDefault(Locale.US);
		assertEquals("us", LauncherUtil.getCountry(app));
		assertTrue(LauncherUtil.isUs(app));
		shadowOf(tm).setSimCountryIso("FR");
		assertFalse(LauncherUtil.isUs(app));

		assertTrue(NetHelper.IsHaveInternet(app));
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// No active network gives false, and so does a null context.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetHelper.IsHaveInternet(app));
		assertFalse(NetHelper.IsHaveInternet(null));

		// With printing off, e returns 0. The flag is restored so later tests see it on.
		LogUtil.PRINT_LOG = false;
		assertEquals(0, LogUtil.e("tag", "quiet"));
		LogUtil.PRINT_LOG = true;
	}
}
