package com.evrotia.go.sdk.offeres.net;

/** Where a download's bytes are kept: nowhere, or in the image file cache. */
public enum CacheMode {
	none, file
}
