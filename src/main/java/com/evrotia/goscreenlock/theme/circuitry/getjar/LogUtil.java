/*
 * Forwards each call to the matching android.util.Log method while the static PRINT_LOG flag is
 * true, and otherwise returns 0 without logging. The flag is public, mutable and on by default, so
 * any code can switch logging through this class at runtime.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.util.Log;

public class LogUtil {
	public static boolean PRINT_LOG = true;

	public static int v(String tag, String msg) {
		return PRINT_LOG ? Log.v(tag, msg) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.v(tag, msg, tr) : 0;
	}

	public static int d(String tag, String msg) {
		return PRINT_LOG ? Log.d(tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.d(tag, msg, tr) : 0;
	}

	public static int i(String tag, String msg) {
		return PRINT_LOG ? Log.i(tag, msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.i(tag, msg, tr) : 0;
	}

	public static int w(String tag, String msg) {
		return PRINT_LOG ? Log.w(tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.w(tag, msg, tr) : 0;
	}

	/**
	 * The tag-and-throwable form exists only at warn level, matching the overloads of Log.w.
	 */
	public static int w(String tag, Throwable tr) {
		return PRINT_LOG ? Log.w(tag, tr) : 0;
	}

	public static int e(String tag, String msg) {
		return PRINT_LOG ? Log.e(tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return PRINT_LOG ? Log.e(tag, msg, tr) : 0;
	}

}
