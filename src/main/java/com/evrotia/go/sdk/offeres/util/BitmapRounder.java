/*
 * Rounds icon corners through one shared instance. It paints a rounded rectangle onto a blank
 * bitmap of the same size, then draws the icon over it with SRC_IN so only pixels inside the
 * rectangle remain.
 */
package com.evrotia.go.sdk.offeres.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/** Rounds the corners of icons. */
public final class BitmapRounder {
	private static final BitmapRounder INSTANCE = new BitmapRounder();

	public static BitmapRounder getInstance() {
		return INSTANCE;
	}

	/** A copy of the bitmap with corners of 8 dp. */
	public Bitmap round(Context context, Bitmap bitmap) {
		// The radius scales with screen density; at density 2.0 it is 16 px.
		float radius = 8 * context.getResources().getDisplayMetrics().density;
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN is set only after the rectangle is drawn, so the rectangle acts as the mask that
		// the icon's pixels are kept inside.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return rounded;
	}
}
