package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen figures and small helpers shared by the lock screen views.
 */
public class Global {
	/** Display density, set by setScale. */
	public static float smScale = 1.0f;
	public static int sScreenWidth = 480;
	public static int sScreenHeight = 800;

	public static void setScale(Context context) {
		smScale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The current time in the given SimpleDateFormat pattern, such as "yyyy-MM-dd" or "EEEE".
	 */
	public static String getDateTime(String format, Context context) {
		return new SimpleDateFormat(format, context.getResources().getConfiguration().locale)
				.format(new Date());
	}

	public static int dip2px(int dip) {
		return (int) (dip * smScale + 0.5f);
	}

	public static boolean isChinese(Context context) {
		return Locale.CHINESE.getLanguage().equals(
				context.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * The drawable with that resource name in this package, or null when there is none.
	 */
	public static Drawable getDrawable(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
