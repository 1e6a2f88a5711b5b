/*
 * Binds one offer to a row view. The subclass supplies a layout name and an image URL, and the
 * view's image, name and coin fields are found by the tags "offer_image", "offer_name" and
 * "offer_coins", which that layout must set.
 */
package com.evrotia.go.sdk.offeres.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.util.ResourceLoader;

/**
 * One offer on the screen: its image, name and coins, in the layout that the subclass names.
 */
public abstract class OfferListItem {
	private final OfferItem offer;
	private final String layout;
	private final String imageUrl;

	protected OfferListItem(OfferItem offer, String layout, String imageUrl) {
		this.offer = offer;
		this.layout = layout;
		this.imageUrl = imageUrl;
	}

	public OfferItem getOffer() {
		return offer;
	}

	public View getView(Context context, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when its tag holds this item's layout name. A list can
		// therefore mix subclasses with different layouts, and a view from another layout is
		// inflated anew.
		View view = convertView != null && layout.equals(convertView.getTag())
				? convertView : ResourceLoader.inflate(layout, parent, false);
		view.setTag(layout);
		((RecycleImageView) view.findViewWithTag("offer_image")).loadImage(context, imageUrl, true);
		((TextView) view.findViewWithTag("offer_name")).setText(offer.name);
		((TextView) view.findViewWithTag("offer_coins")).setText("+" + offer.coins);
		return view;
	}
}
