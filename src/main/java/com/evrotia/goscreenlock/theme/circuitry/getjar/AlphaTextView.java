/*
 * Draws a single line of text, optionally preceded by a bitmap icon, with a translucent drop
 * shadow and an optional moving light-band highlight. setText measures the text with the current
 * font size and any icon already set, and stores the size that onMeasure then reports. onDraw
 * places the icon at the left, then the shadow one pixel below the text baseline, then the text
 * itself. While the marquee is on and alpha is above zero, each frame moves a gradient offset and
 * calls invalidate, so drawing repeats continuously. setFontSize and setDrawable only take effect
 * on layout once setText is called afterwards.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AlphaTextView extends ImageView{
	
	private String mStrText 		= null;
	private int mFontSize 			= 15;
	private Paint mPaintText 		= null;
	private int mFontColor 			= Color.WHITE;
	/**
	 * Color.BLACK is 0xFF000000, so masking with 0x4C000000 leaves 0x4C000000, which is black at
	 * roughly 30% opacity.
	 */
	private int mShadowFontColor 	= Color.BLACK & 0x4C000000;
	private int mAlpha 				= 255;
	private boolean mShadow 		= true;
	
	private int mViewHeight			= 0;
	private int mViewWidth			= 0;
	
	private Bitmap mBitmap			= null;
	private int mImgWidth			= 0;
	private int mImgHeight			= 0;
	private int mSpace				= 5;
	
	private boolean mLightMarqee 	= false;
	/**
	 * Horizontal start of the highlight gradient in pixels. It runs from -mViewWidth to mViewWidth
	 * and advances 5 per frame.
	 */
	private int mLightOffset 		= 0;
	
	private final static int WHITE_COLOR = 0XFFFFFFFF;
	private final static int GRAY_COLOR  = 0XFF444444;
	
	/**
	 * Four gray stops and one white stop, so only the last fifth of each gradient span is bright;
	 * MIRROR tiling repeats it across the text.
	 */
	private final static int[] GRADIENT_COLOR = {GRAY_COLOR, GRAY_COLOR, 
		GRAY_COLOR, GRAY_COLOR, WHITE_COLOR};
	
	public AlphaTextView(Context context) {
		super(context);
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setStyle(Paint.Style.FILL);
		mPaintText.setTextSize(mFontSize);
		mPaintText.setTypeface(Typeface.DEFAULT);
		mPaintText.setTextAlign(Paint.Align.LEFT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int nDrawX = 0;
		int nDrawY = 0;
		if (mStrText != null && mPaintText != null) {
			/* 绘制icon图片 */
			if (mBitmap != null && !mBitmap.isRecycled()) {
				if (mViewHeight > mImgHeight) {
					// Centres the icon inside the measured height mViewHeight + 10; for example, a
					// text height of 20 and an icon 16 pixels high give (20 - 16 + 10) / 2 = 7.
					nDrawY = (mViewHeight - mImgHeight + 10)/2;
				}
				canvas.drawBitmap(mBitmap, nDrawX, nDrawY, mPaintText);
				nDrawX = nDrawX + mImgWidth + mSpace;
			}
			
			if (mShadow) {
				if (mAlpha > 0) {
					mPaintText.setColor(mShadowFontColor);
					// Drawn before the main text so the text covers it, one pixel lower to offset
					// it. The shadow colour ignores setAlpha, so it is skipped when alpha is 0.
					canvas.drawText(mStrText, nDrawX, mViewHeight + 1, mPaintText);
				}
			}	
			
			mPaintText.setColor(mFontColor);
			/* 绘制光带效果 */
			if (mLightMarqee && mAlpha > 0) {
				// A new shader is built on every frame from the current offset and then cleared,
				// so later plain drawing with the shared paint has no gradient.
				Shader shader = new LinearGradient(mLightOffset, 0, mLightOffset+mViewWidth, 0, 
						GRADIENT_COLOR, null, Shader.TileMode.MIRROR);
				mPaintText.setShader(shader);
				canvas.drawText(mStrText, nDrawX, mViewHeight, mPaintText);
				mPaintText.setShader(null);
				//保存偏移量
				mLightOffset = getLightOffset();
				//刷新View
				invalidate();
			} else {
				canvas.drawText(mStrText, nDrawX, mViewHeight, mPaintText);
			}
		}
	}
	
	public void setText(String strText) {
		mStrText = strText;
		mPaintText.setTextSize(mFontSize);
		Paint.FontMetrics fm = mPaintText.getFontMetrics();			
		// The text baseline is drawn at y = mViewHeight, and descent minus top (top is negative)
		// spans the tallest glyph, so the whole line fits above and below that baseline.
		mViewHeight = (int) Math.ceil(fm.descent - fm.top);
		if (mStrText != null) {
			mViewWidth = (int) mPaintText.measureText(mStrText);
			// Starts the light band fully to the left of the text, so each sweep enters from the
			// left.
			mLightOffset = -mViewWidth;
		}
		// The icon must be set before setText, or the width leaves out the icon and the spacing.
		if (mBitmap != null) {
			mImgWidth = mBitmap.getWidth();
			mImgHeight = mBitmap.getHeight();
			mViewWidth = mViewWidth + mImgWidth + mSpace;
		}
		requestLayout();
		invalidate();
	}
	
	public String getText() {
		return mStrText;
	}
	
	public void setFontSize(int value) {
		mFontSize = value;
		mPaintText.setTextSize(mFontSize);
	}
	
	public int getFontColor() {
		return mFontColor;
	}
	
	public void setFontColor(int value) {
		mFontColor = value;
	}
	
	@Override
	public void setAlpha(int alpha) {
		if (mAlpha != alpha) {
			mAlpha = alpha;
			// Negative values clamp to 0, which stops both the shadow and the marquee animation in
			// onDraw.
			if (mAlpha <= 0) {
				mAlpha = 0;
			}
			// Only the alpha channel of the font colour changes. A later setFontColor replaces the
			// alpha as well.
			mFontColor = Color.argb(mAlpha, Color.red(mFontColor), Color.green(mFontColor), Color.blue(mFontColor));
			invalidate();
		}
	}
	
	public void setShadow(boolean shadow) {
		mShadow = shadow;
	}
	
	public void setLightMarquee(boolean bFlag) {
		mLightMarqee = bFlag;
	}
	
	public boolean getShadow() {
		return mShadow;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs from the parent are ignored, and the size is always the value from
		// setText, plus 10 pixels of height that match the icon centring in onDraw.
		setMeasuredDimension(mViewWidth, mViewHeight + 10);
	}
	
	public int getViewWidth() {
		return mViewWidth;
	}
	
	public void setDrawable(Drawable img) {
		// Drawables of any other type are ignored, and any previous bitmap is kept.
		if (img != null && img instanceof BitmapDrawable) {
			mBitmap = ((BitmapDrawable) img).getBitmap();
		}
	}

	
	/**
	 * 获取光带移动偏移量
	 */
	private int getLightOffset() {
		mLightOffset += 5;
		// Once the offset passes the width, it wraps back to -mViewWidth and the sweep restarts.
		if (mLightOffset > mViewWidth ) {
			mLightOffset = -mViewWidth;
		}
		return mLightOffset;
	}
	
	public void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// With the paint null, onDraw draws nothing from here on.
		mPaintText = null;
	}

}
