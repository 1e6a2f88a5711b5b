package com.evrotia.go.sdk.offeres.bean;

import com.evrotia.go.sdk.offeres.request.OfferItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clicked offer being tracked, with the last event the server took for it: a000 clicked, b000
 * installed, k001 active.
 */
public class ApkCacheBean {
	public String packageName;
	public String name;
	public String eventCode = "";

	public ApkCacheBean(OfferItem offer) {
		packageName = offer.packageName;
		name = offer.name;
	}

	public ApkCacheBean(JSONObject json) {
		packageName = json.optString("packageName");
		name = json.optString("name");
		eventCode = json.optString("eventCode");
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("packageName", packageName).put("name", name)
					.put("eventCode", eventCode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
