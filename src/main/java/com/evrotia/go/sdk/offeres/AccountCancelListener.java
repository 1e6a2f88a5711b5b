/*
 * Finishes GoOfferesSdkActivity when the account chooser is cancelled, so the screen never stays
 * open without an account picked.
 */
package com.evrotia.go.sdk.offeres;

import android.content.DialogInterface;

/** Cancelling the account chooser closes the screen. */
class AccountCancelListener implements DialogInterface.OnCancelListener {
	private final GoOfferesSdkActivity activity;

	AccountCancelListener(GoOfferesSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
