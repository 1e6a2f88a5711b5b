package com.evrotia.go.sdk.offeres.base;

import android.view.KeyEvent;
import android.view.View;

/** The header's back button: the same question as the Back key. */
class BackClickListener implements View.OnClickListener {
	private final BaseSdkActivity activity;

	BackClickListener(BaseSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
