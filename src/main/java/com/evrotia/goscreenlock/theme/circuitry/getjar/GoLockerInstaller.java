package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;

/**
 * Leads the user to GO Locker's store listing.
 */
public class GoLockerInstaller {
	private final Context mContext;

	public GoLockerInstaller(Context context) {
		mContext = context;
	}

	public void install() {
		GOScreenLockInstallDialog.disPatchDownLoad(mContext);
	}
}
