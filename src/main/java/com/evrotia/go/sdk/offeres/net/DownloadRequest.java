package com.evrotia.go.sdk.offeres.net;

import android.content.Context;

/**
 * One request for RequestManager. requestType tells the replies apart: 257 login, 258 offers, 259
 * payment, 513 an offer image.
 */
public class DownloadRequest {
	public final Context context;
	public final int requestType;
	public final String url;
	public final String name;
	public RequestMethod method = RequestMethod.doGet;
	/** The body of a POST. */
	public String postData;
	/** A disabled request is skipped. */
	public boolean enabled = true;
	public CacheMode cacheMode = CacheMode.none;
	/** Set off by every caller: a request always downloads, and the cache is read by ImageFetcher. */
	public boolean cacheEnabled = true;

	public DownloadRequest(Context context, int requestType, String url) {
		this.context = context;
		this.requestType = requestType;
		this.url = url;
		this.name = requestType + " " + url;
	}
}
