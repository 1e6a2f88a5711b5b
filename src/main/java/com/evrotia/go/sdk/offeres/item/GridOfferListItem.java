package com.evrotia.go.sdk.offeres.item;

import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.view.OfferListItem;

/** A grid cell (listType 2), with the offer's grid image. */
public class GridOfferListItem extends OfferListItem {
	public GridOfferListItem(OfferItem offer) {
		super(offer, "offer_grid_item.xml", offer.downloadUrl);
	}
}
