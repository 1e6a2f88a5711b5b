package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Messages from the theme to the lock-screen host.
 */
public class AppUtil {
	/** Broadcast that the host receives to unlock. */
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.action.UNLOCK";

	/**
	 * Tells the host to unlock. target names what to open after it: "sms", "phone", or null for
	 * a plain unlock; packageName and className name an app to start instead, when set.
	 */
	public static void sendUnlockWithIntent(Context context, String target, String packageName,
			String className) {
		Intent intent = new Intent(ACTION_UNLOCK);
		intent.putExtra("intent", target);
		intent.putExtra("packageName", packageName);
		intent.putExtra("className", className);
		context.sendBroadcast(intent);
	}

	/** A short vibration. */
	public static void getvibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(50);
		}
	}
}
