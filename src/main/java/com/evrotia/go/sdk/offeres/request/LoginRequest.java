/*
 * Builds the login request from an account's name and device id and turns its reply into a
 * UserInfoHelper. PaymentRequest reuses parseUser because its reply carries the same user fields.
 */
package com.evrotia.go.sdk.offeres.request;

import android.content.Context;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.UserInfoHelper;

import org.json.JSONObject;

/** Login (257): the reply gives the user's id, GO coins and header. */
public class LoginRequest extends RequestParams {

	public LoginRequest(Context context, AccountFetcher account) {
		super(context, "/login");
		put("account", account.accountName);
		put("device", account.deviceId);
	}

	public UserInfoHelper parse(JSONObject json) {
		return parseUser(json);
	}

	static UserInfoHelper parseUser(JSONObject json) {
		JSONObject header = json.optJSONObject("header");
		// A missing userid becomes -1 and a missing usercoin becomes 0. A missing header object
		// becomes an empty string.
		return new UserInfoHelper(json.optInt("userid", -1), json.optInt("usercoin"),
				header == null ? "" : header.toString());
	}
}
