/*
 * A dialog button listener that finishes the given activity, whichever button it is attached to.
 */
package com.evrotia.go.sdk.offeres.base;

import android.app.Activity;
import android.content.DialogInterface;

/** Exit: closes the screen. */
class ExitListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ExitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
