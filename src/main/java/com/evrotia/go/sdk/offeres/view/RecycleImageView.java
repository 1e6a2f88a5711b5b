package com.evrotia.go.sdk.offeres.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrotia.go.sdk.offeres.net.ImageFetcher;
import com.evrotia.go.sdk.offeres.net.NetworkImageFetcher;
import com.evrotia.go.sdk.offeres.util.BitmapRounder;
import com.evrotia.go.sdk.offeres.util.ResourceLoader;

import java.io.IOException;

/**
 * Shows a default bitmap while loading, crops tall images and recycles the bitmaps it replaces.
 */
public class RecycleImageView extends ImageView {

	private int maxHeight;
	private Bitmap defaultBitmap;
	private ImageFetcher loader;

	public RecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxHeight = 0;
		defaultBitmap = null;
		loader = new NetworkImageFetcher();
		defaultBitmap = ResourceLoader.loadBitmap("img_default.png");
	}

	/**
	 * recycle the given Bitmap unless it is the default one
	 */
	private void recycleBitmap(Bitmap bitmap) {
		// The default bitmap is shared as the placeholder, so it is released only in
		// setDefaultBitmap and onDetachedFromWindow.
		if (bitmap != null && defaultBitmap != bitmap) {
			bitmap.recycle();
		}
	}

	/**
	 * load the bitmap of an image url from the network
	 * 
	 * @param url
	 */
	public final void loadImage(Context context, String url, boolean round) {
		// The placeholder stays if url is null, the fetch returns no bytes or bytes that are no
		// image, or an IOException occurs.
		setImageBitmap(defaultBitmap);
		try {
			if (url != null) {
				byte[] bytes = loader.fetch(context, 513, url);
				if (bytes != null && bytes.length > 0) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					if (bitmap == null) {
						return;
					}
					if (maxHeight == 0) {
						// 165 dp in pixels, rounded and computed once; at density 2.0, 165 * 2 +
						// 0.5 = 330.5 gives 330.
						maxHeight = (int) (165F * context.getResources().getDisplayMetrics().density + 0.5F);
					}
					int height = bitmap.getHeight();
					if (height > maxHeight) {
						// crop the vertical center to maxHeight
						int top = (height - maxHeight) / 2;
						Rect rect = new Rect(0, top, bitmap.getWidth(), maxHeight + top);
						Bitmap croppedBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
								Bitmap.Config.ARGB_8888);
						(new Canvas(croppedBitmap)).drawBitmap(bitmap, rect, new Rect(0, 0, rect.width(),
								rect.height()), null);
						bitmap = croppedBitmap;
					}
					Drawable drawable = getDrawable();
					if (drawable == null) {
						if (round) {
							bitmap = BitmapRounder.getInstance().round(getContext(), bitmap);
						}
						super.setImageBitmap(bitmap);
					} else {
						// Assumes the current drawable is a BitmapDrawable, normally the
						// placeholder set above.
						Bitmap currentBitmap = ((BitmapDrawable) drawable).getBitmap();
						// When the same bitmap is already shown, nothing is recycled, rounded or
						// set again.
						if (currentBitmap != bitmap) {
							recycleBitmap(currentBitmap);
							if (round) {
								bitmap = BitmapRounder.getInstance().round(getContext(), bitmap);
							}
							super.setImageBitmap(bitmap);
						}
					}
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Initialized the default picture
	 * 
	 * @param bitmap
	 */
	public final void setDefaultBitmap(Bitmap bitmap) {
		// The old default is recycled at once, so callers must not keep using it.
		if (defaultBitmap != null) {
			defaultBitmap.recycle();
		}
		defaultBitmap = bitmap;
		setImageBitmap(defaultBitmap);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Drawable drawable = getDrawable();
		// The default bitmap is released only when a drawable is set. The view lets go of the
		// released bitmap, so a reattached view draws nothing until loadImage sets one again.
		if (drawable != null) {
			recycleBitmap(((BitmapDrawable) drawable).getBitmap());
			if (defaultBitmap != null) {
				defaultBitmap.recycle();
				defaultBitmap = null;
			}
			setImageDrawable(null);
		}
	}
}
