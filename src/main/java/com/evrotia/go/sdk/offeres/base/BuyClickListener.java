/*
 * Clicking the purchase button calls BaseSdkActivity.requestPayment for the current product.
 */
package com.evrotia.go.sdk.offeres.base;

import android.view.View;

/** Purchase: sends the payment. */
class BuyClickListener implements View.OnClickListener {
	private final BaseSdkActivity activity;

	BuyClickListener(BaseSdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.requestPayment();
	}
}
