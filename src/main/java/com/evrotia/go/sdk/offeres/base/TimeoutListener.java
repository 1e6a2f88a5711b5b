package com.evrotia.go.sdk.offeres.base;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/** Retry: shows the loading view and sends the request again. */
class TimeoutListener extends NoConnectionListener {
	TimeoutListener(BaseSdkActivity activity, DownloadRequest request) {
		super(activity, request);
	}
}
