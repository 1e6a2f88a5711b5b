package com.evrotia.go.sdk.offeres.data;

import android.content.Context;

import com.evrotia.go.sdk.offeres.util.CoinStore;

/** Keeps the developer's key pair where showPage and every request read it. */
public final class KeyStorage {
	public static void save(String appKey, String appSecretKey, Context context) {
		CoinStore.put(context, "mAppKey", appKey);
		CoinStore.put(context, "mAppSecretKey", appSecretKey);
	}
}
