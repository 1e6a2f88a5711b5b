package com.evrotia.go.sdk.offeres.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands a posted message to the screen's handleMessage, on the main thread. */
class ResponseHandler extends Handler {
	private final NetActivity activity;

	ResponseHandler(NetActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg.what);
	}
}
