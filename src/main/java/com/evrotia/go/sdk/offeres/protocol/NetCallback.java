package com.evrotia.go.sdk.offeres.protocol;

import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;

import org.json.JSONObject;

/**
 * What RequestManager tells of each request: its start and end, no connection, the
 * reply's bytes, the reply itself, or an I/O failure; and, once a reply is parsed, its JSON, a
 * server error or a text that is not JSON.
 */
public interface NetCallback {
	void onRequestStart(DownloadRequest request, double startTime);

	void onNoConnection(DownloadRequest request, double time);

	void onResponseData(DownloadProgress progress);

	void onResponse(DownloadProgress progress, double endTime);

	void onResponseError(DownloadProgress progress, double endTime);

	void onRequestEnd(DownloadRequest request, double endTime);

	void onRequestJson(DownloadRequest request, JSONObject response);

	void onRequestError(DownloadRequest request, int exceptionCode, String exceptionMessage);

	void onRequestText(DownloadRequest request, String text);
}
