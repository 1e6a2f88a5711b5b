package com.evrotia.go.sdk.offeres.base;

import android.view.View;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/**
 * Retry: sends the request again. Login (257) and offers (258) show the loading view until their
 * reply shows the content; a payment or an offer image goes back to the content at once.
 */
class NoConnectionListener implements View.OnClickListener {
	private final BaseSdkActivity activity;
	private final DownloadRequest request;

	NoConnectionListener(BaseSdkActivity activity, DownloadRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onClick(View view) {
		if (request.requestType == 257 || request.requestType == 258)
			activity.showLoading("");
		else
			activity.loadingView.showContent();
		activity.sendRequest(request);
	}
}
