/*
 * Sends the product's id, name, amount and two flags to "/offers" and parses the reply into a
 * PlayOffInfo. Parsing also writes the raw offers array to CoinStore, so OfferItem.loadAll can
 * later rebuild the same offers without another request.
 */
package com.evrotia.go.sdk.offeres.request;

import android.content.Context;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.PlayOffInfo;
import com.evrotia.go.sdk.offeres.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Offers (258): the product's price and payment code, and the offers that earn GO coins. */
public class ProductRequest extends RequestParams {

	public ProductRequest(Context context, Product product) {
		super(context, "/offers");
		put("productId", product.getProductId());
		put("productName", product.getProductName());
		put("amount", product.getProductAmount());
		put("isAbsolute", product.isAbsolute());
		put("isTrusteeship", product.isTrusteeship());
	}

	/** The terms; the offers are also saved, for OfferItem.loadAll. */
	public PlayOffInfo parse(JSONObject json) {
		PlayOffInfo info = new PlayOffInfo();
		info.price = json.optInt("price");
		info.paymentCode = json.optString("paymentCode");
		info.type = json.optInt("type");
		info.listType = json.optInt("listType");
		JSONArray array = json.optJSONArray("offers");
		List<OfferItem> offers = new ArrayList<OfferItem>();
		// The null check is part of the loop condition, so a reply without "offers" yields an
		// empty list instead of failing.
		for (int i = 0; array != null && i < array.length(); i++) {
			offers.add(new OfferItem(array.optJSONObject(i)));
		}
		info.offers = offers;
		// An absent array is saved as an empty one, "[]". This still replaces any offers saved
		// from an earlier reply.
		OfferItem.saveAll(getContext(), array == null ? new JSONArray() : array);
		return info;
	}
}
