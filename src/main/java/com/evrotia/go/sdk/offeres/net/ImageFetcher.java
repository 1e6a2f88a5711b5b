package com.evrotia.go.sdk.offeres.net;

import android.content.Context;

import java.io.IOException;

/** Gives the bytes of an image that a CacheMode.file download saved. */
public interface ImageFetcher {
	byte[] fetch(Context context, int requestType, String url) throws IOException;
}
