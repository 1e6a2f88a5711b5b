/*
 * Adapts a list of OfferListItems and leaves building each row's view to the item itself. The list
 * is stored by reference, so changes made elsewhere show up once the adapter is told to refresh.
 */
package com.evrotia.go.sdk.offeres.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Shows the screen's shared list of OfferListItems. */
public class ProductAdapter extends BaseAdapter {
	private final Context context;
	private final List<OfferListItem> products;

	public ProductAdapter(Context context, List<OfferListItem> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return products.get(position).getView(context, convertView, parent);
	}
}
