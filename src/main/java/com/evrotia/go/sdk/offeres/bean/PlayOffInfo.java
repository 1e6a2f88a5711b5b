package com.evrotia.go.sdk.offeres.bean;

import com.evrotia.go.sdk.offeres.request.OfferItem;

import java.util.List;

/**
 * The server's terms for one product: its price in GO coins, the code that pays it, how the
 * offers are shown (listType 1 list, 2 grid) and the offers themselves.
 */
public class PlayOffInfo {
	public int price;
	public String paymentCode;
	public int type;
	public int listType;
	public List<OfferItem> offers;

	public int getPrice() {
		return price;
	}

	/** What the purchase costs the user: the price. */
	public int getCost() {
		return price;
	}
}
