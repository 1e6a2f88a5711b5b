package com.evrotia.go.sdk.offeres.item;

import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.view.OfferListItem;

/** A list row (listType 1), with the offer's list image. */
public class ListOfferListItem extends OfferListItem {
	public ListOfferListItem(OfferItem offer) {
		super(offer, "offer_list_item.xml", offer.appName);
	}
}
