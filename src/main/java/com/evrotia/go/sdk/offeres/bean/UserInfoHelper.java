package com.evrotia.go.sdk.offeres.bean;

import android.content.Context;

import com.evrotia.go.sdk.offeres.util.CoinStore;

/**
 * The logged-in user: id, GO coins and the header that later requests carry.
 */
public class UserInfoHelper {
	public final int userid;
	public final int usercoin;
	public final String header;

	public UserInfoHelper(int userid, int usercoin, String header) {
		this.userid = userid;
		this.usercoin = usercoin;
		this.header = header;
	}

	/** The stored user. */
	public static UserInfoHelper get(Context context) {
		return new UserInfoHelper(CoinStore.getInt(context, "userid"),
				CoinStore.getInt(context, "usercoin"),
				CoinStore.getString(context, "UserInfoHeaderBean"));
	}

	/** The header, empty when no user is stored. */
	@Override
	public String toString() {
		return header == null ? "" : header;
	}
}
