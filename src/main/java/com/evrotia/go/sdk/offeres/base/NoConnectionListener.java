package com.evrotia.go.sdk.offeres.base;

import android.view.View;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/** Retry: shows the loading view and sends the request again. */
class NoConnectionListener implements View.OnClickListener {
	private final BaseSdkActivity activity;
	private final DownloadRequest request;

	NoConnectionListener(BaseSdkActivity activity, DownloadRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onClick(View view) {
		activity.showLoading("");
		activity.sendRequest(request);
	}
}
