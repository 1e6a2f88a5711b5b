/*
 * Sends the user either to an already installed app's detail screen for this theme or, when that
 * app is absent, to a one-button dialog that opens the app's store page. onCreate first stores a
 * channel code from ComponentUtils.getUid in the static sInternal, then asks
 * ComponentUtils.isExistLocker. If it is present, onCreate launches an explicit activity in
 * com.evrotia.goscreenlock with this package as the "themePkg" extra and finishes. Otherwise it
 * builds a CustomAlertDialog. Opening the store tries a market: URI pinned to com.android.vending
 * first and falls back to an http store page through gotoBrowser.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;

import java.util.Locale;

public class GOScreenLockInstallDialog extends Activity {
	/**
	 * Channel codes compared with sInternal in onCreate; only the six listed in that condition
	 * change the dialog's text.
	 */
	public static final String INTERNAL_NORMAL = "200";
	public static final String INTERNAL_TSTORE = "346"; 
	public static final String INTERNAL_OZ = "347"; 
	public static final String INTERNAL_OLLEH = "518"; 	
	public static final String INTERNAL_524 =  "524"; 
	public static final String INTERNAL_528 = "528";
	public static final String INTERNAL_540 = "540";
	public static final String INTERNAL_541 = "541";
	public static final String INTERNAL_542 = "542";
	public static final String INTERNAL_543 = "543";
	/**
	 * 当前国家渠道号
	 */
	public static String sInternal = INTERNAL_NORMAL;
	
	public static final String THEME_PACKAGENAME_PREFIX_KEY = "THEME_PACKAGENAME_PREFIX_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		// sInternal is static, so the value read here stays visible to the rest of the process and
		// is overwritten on every onCreate.
		sInternal = ComponentUtils.getUid(getApplicationContext());
		if(ComponentUtils.isExistLocker(this)) {
			Intent intent = new Intent();
			String pkg = this.getPackageName();
			intent.putExtra("themePkg", pkg);
			intent.setClassName("com.evrotia.goscreenlock",
					"com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity");
			// NEW_TASK is required because the intent is started from the application context
			// rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safeStartActivity(this.getApplicationContext(), intent);
			// Finishing at once leaves only the launched detail screen; the dialog is never built
			// on this path.
			finish();
		} else {
			mDialog = new CustomAlertDialog(this);
			mDialog.setTitle(R.string.dialog_title);
			String buttonStr;
			
			// Any of the six listed codes gets an untitled dialog with the app name and a "next"
			// button; every other code, INTERNAL_NORMAL included, gets the title, the message and
			// "ok".
			if(sInternal.equals(INTERNAL_528) || sInternal.equals(INTERNAL_540)
					|| sInternal.equals(INTERNAL_541) || sInternal.equals(INTERNAL_542)
					|| sInternal.equals(INTERNAL_543) || sInternal.equals(INTERNAL_524)) {
				mDialog.setTitle("");
				mDialog.setMessage(getString(R.string.app_name));
				buttonStr = getString(R.string.next);
			} else {
				mDialog.setMessage(getResources().getString(R.string.dialog_message));
				buttonStr = getResources().getString(R.string.ok);
			}
		
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The referrer value is already percent-encoded (%3D for '=', %26 for '&'), so
					// the campaign parameters stay inside the single referrer parameter.
					String marketuriString = "market://details?id=com.evrotia.goscreenlock" + "&referrer="
							+ "utm_source%3DGOLocker_Theme%26utm_medium%3DHyperlink%26utm_campaign%3DGOLocker_Theme";
							
					boolean isSuccess = gotoMarket(getApplicationContext(), marketuriString);
					// The browser is tried only when the market intent could not be started; its
					// result is ignored and the activity finishes either way.
					if(!isSuccess) {
						gotoBrowser(getApplicationContext(),  "http://play.google.com/store/apps/details?id="
								+ "com.evrotia.goscreenlock");
					}
					finish();
				}
			});
			mDialog.show();
		}
		
	}

	/**
	 * Runs the same market-then-browser sequence as the dialog button for callers that hold only a
	 * Context; it shows no UI, and both intents carry NEW_TASK, so a non-activity context works.
	 */
	public static void disPatchDownLoad(Context appContext) {
		String marketuriString = "market://details?id=com.evrotia.goscreenlock" + "&referrer="
				+ "utm_source%3DGOLocker_Theme%26utm_medium%3DHyperlink%26utm_campaign%3DGOLocker_Theme";

		boolean isSuccess = gotoMarket(appContext, marketuriString);
		if(!isSuccess) {
			gotoBrowser(appContext, "http://play.google.com/store/apps/details?id="
					+ "com.evrotia.goscreenlock");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private CustomAlertDialog mDialog;
	
	/**
	 * Returns true only when startActivity returned without throwing; a missing handler or any
	 * other exception is printed and gives false.
	 */
	public static boolean gotoBrowser(Context context, String uriString) {
		boolean ret = false;
		Uri browserUri = Uri.parse(uriString);
		if (browserUri != null) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(browserIntent);
				ret = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	
    public static boolean gotoMarket(Context context, String uriString) {
    	boolean ret = false;
    	
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		// Pinning the package makes the intent throw ActivityNotFoundException when that store app
		// is absent, and that is what lets callers fall back to the browser.
		marketIntent.setPackage("com.android.vending");
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(marketIntent);
			ret = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
    
	/**
	 * Every key press that reaches onKeyDown, back included, gets the normal dialog handling and
	 * then finishes the owning activity, so closing the dialog by key leaves no empty activity
	 * behind.
	 */
	class CustomAlertDialog extends AlertDialog {
		public CustomAlertDialog(Context context) {
			super(context);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = super.onKeyDown(keyCode, event);
			GOScreenLockInstallDialog.this.finish();
			return ret;
		}
	}
	
	/**
	 * Does nothing for a null context; a missing target or a SecurityException is printed, not
	 * thrown, so callers get no sign of failure.
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		if(context != null) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Prefers the SIM: with a ready SIM and a non-empty operator code, the result is whether that
	 * code begins with 460 (e.g. "46001" gives true, "31026" false). Otherwise the result is
	 * whether the default locale's country contains "CN".
	 */
	public static boolean isCnUser(Context oContext) {
		boolean bIsCnUser = false;
		if (oContext == null) {
			return bIsCnUser;
		}
		TelephonyManager tManager = (TelephonyManager) oContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM that is not ready forces the locale path even if getSimOperator still returns a
		// code.
		boolean bUnable = tManager.getSimState() != TelephonyManager.SIM_STATE_READY;
		String sNumberic = tManager.getSimOperator();
		if (sNumberic == null || sNumberic.equals("") || bUnable) {
			String countryCode = Locale.getDefault().getCountry();
			if (countryCode != null && countryCode.contains("CN")) {
				bIsCnUser = true;
			}
			return bIsCnUser;
		}
		// The length check keeps substring from throwing on operator codes shorter than three
		// characters.
		if (sNumberic.length() >= 3 && sNumberic.substring(0, 3).equals("460")) {
			bIsCnUser = true;
		}
		return bIsCnUser;
	}
}
