package com.evrotia.go.sdk.offeres.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "app ative": an offer became active, so the screen refreshes. */
class ActiveReceiver extends BroadcastReceiver {
	private final BaseSdkActivity activity;

	ActiveReceiver(BaseSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refresh();
	}
}
