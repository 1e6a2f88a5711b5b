package com.evrotia.go.sdk.offeres.request;

import android.content.Context;

import com.evrotia.go.sdk.offeres.util.CoinStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app that earns GO coins when installed. type 1 opens its Play Store link, type 3 its web
 * link; downloadUrl is its grid image and appName its list image.
 */
public class OfferItem {
	public final String name;
	public final String packageName;
	public final int type;
	public final String link;
	public final int coins;
	public final String downloadUrl;
	public final String appName;

	public OfferItem(JSONObject json) {
		name = json.optString("name");
		packageName = json.optString("packageName");
		type = json.optInt("type");
		link = json.optString("link");
		coins = json.optInt("coins");
		downloadUrl = json.optString("downloadUrl");
		appName = json.optString("appName");
	}

	static void saveAll(Context context, JSONArray offers) {
		CoinStore.put(context, "offers", offers.toString());
	}

	/** The offers the last offers reply gave. */
	public static List<OfferItem> loadAll(Context context) {
		List<OfferItem> offers = new ArrayList<OfferItem>();
		try {
			String saved = CoinStore.getString(context, "offers");
			JSONArray array = new JSONArray(saved.length() == 0 ? "[]" : saved);
			for (int i = 0; i < array.length(); i++) {
				offers.add(new OfferItem(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			offers.clear();
		}
		return offers;
	}
}
