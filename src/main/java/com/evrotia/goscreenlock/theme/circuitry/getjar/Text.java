/*
 * Draws one line of text on a Canvas with its own anti-aliased, left-aligned Paint, white and 15
 * px by default. Callers set the font, then the text, which is measured with the current paint,
 * then the position, and call draw to render it.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Text {
	private Paint mPaintText = null;
	private int mFontColor = Color.WHITE;
	private int mFontSize = 15;
	private String mStrText = null;
	private int mHeight;
	private int mWidth;
	private int mX;
	private int mY;
	private int mAlign;

	public Text ( Context context) {
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setStyle(Paint.Style.FILL);
		mPaintText.setTextSize(mFontSize);
		mPaintText.setTypeface(Typeface.DEFAULT);
		mPaintText.setTextAlign(Paint.Align.LEFT);
		mPaintText.setColor(Color.WHITE);
	}

	public void setTextFontAttr ( int fontSize, int fontColor) {
		mPaintText.setTextSize(fontSize);
		mPaintText.setColor(fontColor);
	}	
	
	public void setText ( String text) {
		mStrText = text;		
	    Paint.FontMetrics fm = mPaintText.getFontMetrics();
	    // Height is top-to-baseline minus descent, rounded up, plus 2: a top of -14 and a descent
	    // of 4 give ceil(10) + 2 = 12. Set the font first, since this uses the current text size.
	    mHeight = (int)(Math.ceil(0 - fm.top - fm.descent) + 2);	    
	    mWidth = (int)mPaintText.measureText(mStrText);
	}
	
	public void setPos ( int x, int y, int align ) {
		mX = x;
		mY = y;
		mAlign = align;
	}
	
	/**
	 * Nothing is drawn until setText has supplied a string.
	 */
	public void draw( Canvas canvas) {
		if ( mStrText != null && mPaintText != null ) {
			// 对齐方式4：以文字顶部为y坐标
			if ( mAlign == 4 ) {
				canvas.drawText(mStrText, mX, mY + mHeight, mPaintText);
			} else {
				canvas.drawText(mStrText, mX, mY, mPaintText);
			}
		}
	}
}
