package com.evrotia.go.sdk.offeres.request;

import android.content.Context;
import android.provider.Settings;

/** Who logs in: the Google account's name (may be empty) and this device's id. */
public class AccountFetcher {
	public final String accountName;
	public final String deviceId;

	public AccountFetcher(Context context, String accountName) {
		this.accountName = accountName == null ? "" : accountName;
		this.deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
