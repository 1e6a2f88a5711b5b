package com.evrotia.go.sdk.offeres.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs which SDK method reached a point, at the chosen level. The tag is the host app's package.
 */
public final class Logger {
	private static String tag = "GoOfferes";

	public static void init(Context context) {
		tag = context.getPackageName();
	}

	private static void log(int level) {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		Log.println(level, tag, caller.getClassName() + "." + caller.getMethodName() + ":"
				+ caller.getLineNumber());
	}

	public static void verbose() {
		log(Log.VERBOSE);
	}

	public static void debug() {
		log(Log.DEBUG);
	}

	public static void info() {
		log(Log.INFO);
	}

	public static void warn() {
		log(Log.WARN);
	}

	public static void error() {
		log(Log.ERROR);
	}
}
