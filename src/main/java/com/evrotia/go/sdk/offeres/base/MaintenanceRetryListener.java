package com.evrotia.go.sdk.offeres.base;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/** Retry: shows the loading view and sends the request again. */
class MaintenanceRetryListener extends NoConnectionListener {
	MaintenanceRetryListener(BaseSdkActivity activity, DownloadRequest request) {
		super(activity, request);
	}
}
