package com.evrotia.go.sdk.offeres.util;

import android.content.Context;

/** The host app's application context, set by GoOfferesPage. */
public final class AppContext {
	public static Context context;
}
