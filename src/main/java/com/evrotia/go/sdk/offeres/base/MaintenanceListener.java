/*
 * Retry button after a maintenance reply. All of its behaviour comes from NoConnectionListener.
 */
package com.evrotia.go.sdk.offeres.base;

import com.evrotia.go.sdk.offeres.net.DownloadRequest;

/** Retry: as NoConnectionListener. */
class MaintenanceListener extends NoConnectionListener {
	MaintenanceListener(BaseSdkActivity activity, DownloadRequest request) {
		super(activity, request);
	}
}
