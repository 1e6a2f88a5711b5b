/*
 * Reports whether an active network exists and is connected, using ConnectivityManager.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetHelper {
	
	/**
	 * Any exception, including a null manager or a missing permission, gives false instead of
	 * propagating.
	 */
	public static boolean IsHaveInternet(final Context context) {
		boolean retStatus = false;
		try {

			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info == null) {
				retStatus = false;
			} else {
				if (info.isConnected()) {
					retStatus = true;
				} else {
					retStatus = false;
				}
			}

		} catch (Exception e) {
			retStatus = false;
		}

		return retStatus;
	}
}
