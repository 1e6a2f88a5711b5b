/*
 * Detects whether a particular launcher is installed and works out the user's country.
 * isExistGOLauncher first resolves activities for a custom action with the default category. If
 * none resolve, it scans home-screen activities for a package name containing a given string.
 * Either successful path writes the matched package into the static sPackageName, which keeps its
 * old value on failure. getCountry prefers the SIM's country ISO and falls back to the default
 * locale, lower-cased either way; isUs compares the result with "us".
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

public class LauncherUtil {

	public final static String ACTION_GOLAUNCHEREX = "com.gau.go.launcherex";
	
	public final static String LAUNCHER_CATEGORY = "android.intent.category.DEFAULT";
	
	public static final String GO_LAUNCHER_INTENT = "com.gau.go.launcherex.MAIN";

	public static String sPackageName = null;
	
	
	
	public static boolean isExistGOLauncher(Context context){
		boolean isExit = false;
		Intent launchIntent = new Intent(LauncherUtil.GO_LAUNCHER_INTENT);
		launchIntent.addCategory(LauncherUtil.LAUNCHER_CATEGORY);
		isExit = isExistLauncher(context, launchIntent);

		if (!isExit) {
			isExit = isExistLauncherByPackage(context, LauncherUtil.ACTION_GOLAUNCHEREX);
		}
		return isExit;
	}
	
	/**
	 * Substring match, so any home package whose name contains aPackage also counts; the first
	 * such entry in the resolved list wins.
	 */
	private static boolean isExistLauncherByPackage(Context aContext, String aPackage) {
		boolean isExist = false;
		PackageManager mPackageManager = aContext.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> launchers = mPackageManager.queryIntentActivities(mainIntent, 0);
		
		int nSize = launchers.size();
		for (int i = 0; i < nSize; i++) {
			ResolveInfo info = launchers.get(i);
			if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
				continue;
			}
			
			String pkg = info.activityInfo.packageName;    
			if(pkg.contains(aPackage)) {
				sPackageName = pkg;
				return true;
			}   
		}
		return isExist;
	}
	
	/**
	 * Returns on the first entry with a package name; later matches are never examined.
	 */
	private static  boolean isExistLauncher(Context aContext, Intent aIntent) {
		boolean isExist = false;
		PackageManager pm = aContext.getPackageManager();
		List<ResolveInfo> launchers = pm.queryIntentActivities(aIntent, 0);
		if (launchers.size() > 0) {
			for (int i = 0; i < launchers.size(); i++) {
				ResolveInfo info = launchers.get(i);
				if (info == null || info.activityInfo == null
						|| info.activityInfo.packageName == null) {
					continue;
				}
				sPackageName = info.activityInfo.packageName;
				return true;
			}
		}

		return isExist;
	}
	
	/**
	 * A null ISO from the SIM makes toLowerCase throw, and the catch swallows that so the locale
	 * fallback runs; the result is never null but can be empty when the locale has no country.
	 */
	public static String getCountry(Context aContext) {
		String country = null;

		try {
			TelephonyManager manager = (TelephonyManager) aContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				country = manager.getSimCountryIso().toLowerCase();
			}
		} catch (Throwable ignore) {
		}

		if (country == null || country.equals("")) {
			country = Locale.getDefault().getCountry().toLowerCase();
		}
		
		return country;
	}
	
	/**
	 * An empty country from getCountry gives false.
	 */
	public static boolean isUs(Context aContext) {
		boolean isKorea = false;
		String country = getCountry(aContext);
		if (country.equals("us")) {
			isKorea = true;
		}
		return isKorea;
	}
	
}
