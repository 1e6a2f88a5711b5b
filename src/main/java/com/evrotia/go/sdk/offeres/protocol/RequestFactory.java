package com.evrotia.go.sdk.offeres.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.UserInfoHelper;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.util.CoinStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GO coins protocol: a request is a JSON body with the request's values, the developer's key
 * and, once logged in, the user's header; a reply is JSON, with a nonzero errorCode when the
 * server refused it.
 */
public final class RequestFactory {

	public static String buildPostData(RequestParams params) {
		Context context = params.getContext();
		JSONObject body = new JSONObject();
		try {
			body.put("data", params.getValues());
			body.put("appKey", CoinStore.getString(context, "mAppKey"));
			body.put("appSecretKey", CoinStore.getString(context, "mAppSecretKey"));
			body.put("incomeType", CoinStore.getString(context, "incomeType"));
			String header = UserInfoHelper.get(context).toString();
			if (!TextUtils.isEmpty(header)) {
				body.put("header", new JSONObject(header));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	/** Hands the reply on as JSON, as a server error, or as text when it is not JSON. */
	public static void parseResponse(DownloadProgress progress, NetCallback callback) {
		String text = progress.data == null ? "" : new String(progress.data);
		JSONObject json;
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			callback.onRequestText(progress.request, text);
			return;
		}
		int errorCode = json.optInt("errorCode");
		if (errorCode != 0) {
			callback.onRequestError(progress.request, errorCode, json.optString("message"));
		} else {
			callback.onRequestJson(progress.request, json);
		}
	}
}
