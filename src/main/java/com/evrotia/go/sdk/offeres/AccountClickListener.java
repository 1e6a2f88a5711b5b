package com.evrotia.go.sdk.offeres;

import android.content.DialogInterface;

import com.evrotia.go.sdk.offeres.util.CoinStore;

import java.util.List;

/** The account picked in the chooser: saved under "account", then used to log in. */
class AccountClickListener implements DialogInterface.OnClickListener {
	private final GoOfferesSdkActivity activity;
	private final List<String> accountNames;

	AccountClickListener(GoOfferesSdkActivity activity, List<String> accountNames) {
		this.activity = activity;
		this.accountNames = accountNames;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = accountNames.get(which);
		CoinStore.put(activity, "account", name);
		activity.requestLogin(name);
	}
}
