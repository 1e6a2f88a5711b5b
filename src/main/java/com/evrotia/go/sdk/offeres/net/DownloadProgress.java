package com.evrotia.go.sdk.offeres.net;

/** The outcome of one request: the reply's status and bytes, or the exception that ended it. */
public class DownloadProgress {
	public final DownloadRequest request;
	public int status;
	public byte[] data;
	public Exception exception;

	public DownloadProgress(DownloadRequest request) {
		this.request = request;
	}
}
