package com.evrotia.go.sdk.offeres.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The image file cache: a file a URL under the app's cache folder.
 */
public class NetworkImageFetcher implements ImageFetcher {

	static File cacheFile(Context context, String url) {
		File dir = new File(context.getCacheDir(), "offeres");
		dir.mkdirs();
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	static void save(Context context, String url, byte[] data) throws IOException {
		File file = cacheFile(context, url);
		File part = new File(file.getPath() + ".part");
		FileOutputStream out = new FileOutputStream(part);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot save " + file);
		}
	}

	/** The saved bytes, or null when the URL was not downloaded yet. */
	@Override
	public byte[] fetch(Context context, int requestType, String url) throws IOException {
		File file = cacheFile(context, url);
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** Downloads the request's URL into the cache. */
	public byte[] fetch(DownloadRequest request) {
		try {
			byte[] data = RequestManager.download(request);
			save(request.context, request.url, data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
