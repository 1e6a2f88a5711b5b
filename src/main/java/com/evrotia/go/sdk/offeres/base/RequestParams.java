package com.evrotia.go.sdk.offeres.base;

import android.content.Context;

import com.evrotia.go.sdk.offeres.util.CoinStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the GO coins server: its path and its values. The server's address is the
 * "server" setting in CoinStore.
 */
public abstract class RequestParams {
	private final Context context;
	private final String path;
	private final JSONObject values = new JSONObject();

	protected RequestParams(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	protected final void put(String name, Object value) {
		try {
			values.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	public final String getUrl() {
		return CoinStore.getString(context, "server") + path;
	}

	public final JSONObject getValues() {
		return values;
	}

	public final Context getContext() {
		return context;
	}
}
