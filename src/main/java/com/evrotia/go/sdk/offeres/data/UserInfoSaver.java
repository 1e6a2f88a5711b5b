package com.evrotia.go.sdk.offeres.data;

import android.content.Context;

import com.evrotia.go.sdk.offeres.bean.UserInfoHelper;
import com.evrotia.go.sdk.offeres.util.CoinStore;

/** Stores the user that a login or a payment returned. */
public final class UserInfoSaver {
	public static void save(Context context, UserInfoHelper user) {
		CoinStore.put(context, "userid", user.userid);
		CoinStore.put(context, "usercoin", user.usercoin);
		CoinStore.put(context, "UserInfoHeaderBean", user.header);
	}
}
