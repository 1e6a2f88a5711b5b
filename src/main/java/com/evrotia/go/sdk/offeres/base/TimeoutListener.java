/*
 * Retry after a timeout: resends the request exactly as NoConnectionListener does.
 */
package com.evrotia.go.sdk.offeres.base;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/** Retry: as NoConnectionListener. */
class TimeoutListener extends NoConnectionListener {
	TimeoutListener(BaseSdkActivity activity, DownloadRequest request) {
		super(activity, request);
	}
}
