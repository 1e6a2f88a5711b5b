package com.evrotia.go.sdk.offeres.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's images, files under assets/&lt;folder&gt;/, and its layouts, found by name.
 */
public final class ResourceLoader {
	private static Context context;
	private static String folder;

	public static void init(Context ctx, String assetFolder) {
		context = ctx;
		folder = assetFolder;
	}

	/** The image file's bitmap, or null when there is no such file. */
	public static Bitmap loadBitmap(String name) {
		try {
			InputStream in = context.getAssets().open(folder + "/" + name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.warn();
			return null;
		}
	}

	public static Bitmap decodeBitmap(String name) {
		return loadBitmap(name);
	}

	public static Bitmap getBitmap(String name) {
		return loadBitmap(name);
	}

	/** A BitmapDrawable of the image with its bounds set to the image's size. */
	public static Drawable getDrawable(String name) {
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadBitmap(name));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	/** A ".9.png" image, stretched to fill the view it backs. */
	public static Drawable getNinePatch(String name) {
		return getDrawable(name);
	}

	/** Inflates res/layout/&lt;name less ".xml"&gt;. */
	public static View inflate(String name, ViewGroup parent, boolean attach) {
		int id = context.getResources().getIdentifier(name.replace(".xml", ""), "layout",
				context.getPackageName());
		return LayoutInflater.from(context).inflate(id, parent, attach);
	}
}
