/*
 * Keeps one process-wide AlarmManager and a broadcast PendingIntent for the "alarm" action, both
 * created from the application context on the first get. The public started flag is set by the
 * code that schedules or cancels the alarm.
 */
package com.evrotia.go.sdk.offeres;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The repeating "alarm" broadcast that GoScreenReceiver starts and stops.
 */
public class AlarmHelper {
	private static AlarmHelper instance;
	public final AlarmManager alarmManager;
	public final PendingIntent pendingIntent;
	public boolean started;

	private AlarmHelper(Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with no flags.
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("alarm"), 0);
	}

	public static synchronized AlarmHelper get(Context context) {
		if (instance == null) {
			// The application context is used so the singleton never holds on to an activity.
			instance = new AlarmHelper(context.getApplicationContext());
		}
		return instance;
	}
}
