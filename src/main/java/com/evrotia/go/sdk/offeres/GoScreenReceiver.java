/*
 * Keeps a repeating 8-second wake-up alarm running only while the screen is on. One shared
 * instance registers itself on the application context for screen on and off broadcasts; register
 * also starts the alarm, and unregister stops it. The alarm manager, pending intent and started
 * flag come from AlarmHelper, and the flag keeps repeated screen-on events from scheduling the
 * alarm twice.
 */
package com.evrotia.go.sdk.offeres;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotia.go.sdk.offeres.util.Logger;

/**
 * <br>
 * 功能简述: 监听屏幕开关，亮屏时开启8秒为周期的定时任务，灭屏时停止 <br>
 */
public class GoScreenReceiver extends BroadcastReceiver {
	private static volatile GoScreenReceiver instance;
	private boolean registered = false;

	public static synchronized GoScreenReceiver getInstance() {
		if (instance == null) {
			instance = new GoScreenReceiver();
		}
		return instance;
	}

	/**
	 * enable the 8 s repeating timer if it is not running
	 * @param context
	 */
	private static void startTimer(Context context) {
		Logger.info();
		AlarmHelper helper = AlarmHelper.get(context);
		if (!helper.started) {
			// RTC_WAKEUP fires first at the current time, then every 8000 ms, and wakes the device
			// if it sleeps.
			helper.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), 8000, helper.pendingIntent);
			helper.started = true;
		}
	}
	/**
	 * disable the 8 s timer
	 * when screen off
	 * @param context
	 */
	private static void stopTimer(Context context) {
		Logger.info();
		AlarmHelper helper = AlarmHelper.get(context);
		if (helper.started) {
			helper.alarmManager.cancel(helper.pendingIntent);
			helper.started = false;
		}
	}


	public synchronized void register(Context context) {
		if (!registered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered on the application context, so unregister must use the application
			// context as well.
			context.getApplicationContext().registerReceiver(this, filter);
			registered = true;
			Logger.info();
		}
		// Runs even when already registered; startTimer itself skips when the alarm is running.
		startTimer(context);
	}

	public synchronized void unregister(Context context) {
		if (registered) {
			context.getApplicationContext().unregisterReceiver(this);
			registered = false;
			Logger.info();
		}
		stopTimer(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			startTimer(context);
		}
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			stopTimer(context);
		}
	}
}
