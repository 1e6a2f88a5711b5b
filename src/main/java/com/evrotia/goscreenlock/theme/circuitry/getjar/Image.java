/*
 * Wraps one Drawable with a position, a size and an optional bitmap mask, so it can be placed by
 * alignment flags, drawn plainly, or drawn through a rotated mask. Width and height start as the
 * drawable's minimum size. setPos turns an anchor point plus align bits into a top-left corner and
 * pushes it into the drawable's bounds and the cached RectF. drawMask needs setMask to have run,
 * because setMask supplies both bitmaps. setRotateCenter reads the position stored by setPos, so
 * it belongs after it.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Image {
	private boolean mVisiable = true;
	private int mWidth;
	private int mHeight;
	private int mX;
	private int mY;
	private RectF mRectF;
	private Drawable mImg;
	private Drawable mImgMask;
	private Bitmap mBitmapImg;
	private Bitmap mBitmapMask;
	private int mMaskWidth;
	private int mMaskHeight;
	private Context mContext;
	private int mCenterX;
	private int mCenterY;
	
	/**
	 * Bit flags combined with |; setPos and setRotateCenter test the low eight bits from low to
	 * high, so a later bit overrides an earlier one on the same axis, e.g.
	 * ALIGN_LEFT|ALIGN_H_CENTER ends up centred.
	 */
	public static final int ALIGN_DEFAULT = 0x00; 
	public static final int ALIGN_LEFT = 0x01;
	public static final int ALIGN_RIGHT = 0x02;
	public static final int ALIGN_TOP =  0x04;
	public static final int ALIGN_BOTTOM = 0x08;
	public static final int ALIGN_CENTER = 0x10;
	public static final int ALIGN_H_CENTER = 0x20;
	public static final int ALIGN_V_CENTER = 0x40;
	
	/**
	 * Bounds are not set here; the drawable has no placement until setPos or one of the image
	 * setters runs.
	 */
	public Image(Context context, int srcId) {
		mImg = context.getResources().getDrawable(srcId);
		mWidth = mImg.getMinimumWidth();
		mHeight = mImg.getMinimumHeight();
		mContext = context;
	}
	
	public Image(Context context, Drawable drawable) {
		mImg = drawable;
		mWidth = mImg.getMinimumWidth();
		mHeight = mImg.getMinimumHeight();
		mContext = context;
	}
	
	public void setImgSrc(int srcId) {
		mImg = mContext.getResources().getDrawable(srcId);
		mImg.setBounds(mX, mY, mX + mWidth, mY + mHeight);
	}
	
	public void setImgByDrawable(Drawable img) {
		// A copy, so two images showing the same digit keep their own bounds.
		mImg = img.getConstantState().newDrawable(mContext.getResources());
		mImg.setBounds(mX, mY, mX + mWidth, mY + mHeight);
	}
	
	/**
	 * Both the mask and the current image are cast to BitmapDrawable, so any other Drawable type
	 * throws ClassCastException. The mask's own bounds use x and y, but drawMask stretches the
	 * mask bitmap over the image bounds.
	 */
	public void setMask(int maskId, int x, int y) {
		mImgMask = mContext.getResources().getDrawable(maskId);
		mMaskWidth = ((BitmapDrawable) mImgMask).getMinimumWidth();
		mMaskHeight = ((BitmapDrawable) mImgMask).getMinimumHeight();
		mBitmapMask = ((BitmapDrawable) mImgMask).getBitmap();
		mImgMask.setBounds(x, y, x + mMaskWidth, y + mMaskHeight);
		mBitmapImg = ((BitmapDrawable) mImg).getBitmap();
	}
	
	/**
	 * Starts from the top-left corner and applies each set bit using the current position and
	 * size; e.g. at (10,20) with size 40x30, ALIGN_RIGHT|ALIGN_V_CENTER gives the centre (50,35).
	 */
	public void setRotateCenter(int align) {
		mCenterX = mX;
		mCenterY = mY;
		for(int i = 0; i < 8; i++) {
			int rt = 0;
			rt = align & (0x01 << i);
			if(rt != 0) {
				switch (rt) {
				case ALIGN_LEFT:
					mCenterX = mX;
					break;
				case ALIGN_RIGHT:
					mCenterX = mX + mWidth;
					break;
				case ALIGN_TOP:
					mCenterY = mY;
					break;
				case ALIGN_BOTTOM:
					mCenterY = mY + mHeight;
					break;
				case ALIGN_CENTER:
					mCenterX = mX + mWidth / 2;
					mCenterY = mY + mHeight / 2;
					break;
				case ALIGN_H_CENTER:
					mCenterX = mX + mWidth / 2;
					break;
				case ALIGN_V_CENTER:
					mCenterY = mY + mHeight / 2;
					break;
				default:
					mCenterX = mX;
					mCenterY = mY;
					break;
				}
			}
		}
	}
	
	/**
	 * x and y are the anchor the flags describe; e.g. ALIGN_CENTER at (100,100) with a 40x30 image
	 * gives top-left (80,85) and bounds (80,85,120,115).
	 */
	public void setPos(int x, int y, int align) {
		mX = x;
		mY = y;
		
		// This path updates only the drawable bounds and returns, so mRectF keeps its older value
		// or stays null.
		if(align == ALIGN_DEFAULT) {
			mImg.setBounds(mX, mY, mX + mWidth, mY + mHeight);
			return;
		}
		
		for(int i = 0; i < 8; i++) {
			int rt = 0;
			rt = align & (0x01 << i);
			if(rt != 0) {
				switch (rt) {
				case ALIGN_LEFT:
					mX = x;
					break;
				case ALIGN_RIGHT:
					mX = x - mWidth;
					break;
				case ALIGN_TOP:
					mY = y;
					break;
				case ALIGN_BOTTOM:
					mY = y - mHeight;
					break;
				case ALIGN_CENTER:
					mX = x - mWidth / 2;
					mY = y - mHeight / 2;
					break;
				case ALIGN_H_CENTER:
					mX = x - mWidth / 2;
					break;
				case ALIGN_V_CENTER:
					mY = y - mHeight / 2;
					break;
				// Reached only by bit 0x80, which has no constant; it resets both coordinates to
				// the anchor and cancels the bits before it.
				default:
					mX = x;
					mY = y;
					break;
				}
			}
		}
		mImg.setBounds(mX, mY, mX + mWidth, mY + mHeight);
		if(mRectF == null) {
			mRectF = new RectF(mX, mY, mX + mWidth, mY + mHeight);
		} else {
			mRectF.set(mX, mY, mX + mWidth, mY + mHeight);
		}
	}
	
	/**
	 * Changes only the stored size; the bounds and RectF keep their old values until the next
	 * setPos.
	 */
	public void setWidth(int width) {
		mWidth = width;
	}
	
	public void setHeight(int height) {
		mHeight = height;
	}
	
	public void draw(Canvas canvas) {
		if(mVisiable) {
			mImg.draw(canvas);
		}
	}
	
	/**
	 * Draws the image into an offscreen layer, then draws the mask with DST_IN, so only image
	 * pixels under opaque mask pixels survive. The rotation is applied before the mask alone, so
	 * the mask turns about mCenterX/mCenterY while the image stays put. restoreToCount also undoes
	 * the rotate, so the caller's canvas matrix is unchanged.
	 */
	public void drawMask(Canvas canvas, float angle) {
		if(mVisiable) {
			Paint paint = new Paint();
			paint.setFilterBitmap(false);
			
			int layerid = canvas.saveLayer(getRectF(), null,
					Canvas.ALL_SAVE_FLAG);
			// control's own drawing
			canvas.drawBitmap(mBitmapImg, null, mImg.getBounds(), paint);
			// control mask drawing
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN));
			canvas.rotate(angle, mCenterX, mCenterY);
			canvas.drawBitmap(mBitmapMask, null, mImg.getBounds(), paint);
			paint.setXfermode(null);
			canvas.restoreToCount(layerid);
		}
	}
	
	/**
	 * Caches the bitmap on first use; a drawable that is not a BitmapDrawable throws
	 * ClassCastException here.
	 */
	public Bitmap getBitmap() {
		if(mBitmapImg == null) {
			mBitmapImg = ((BitmapDrawable) mImg).getBitmap();  
		}
		return mBitmapImg;
	}
	
	public Rect getRect() {
		return mImg.getBounds();
	}
	
	public RectF getRectF() {
		return mRectF;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public void setVisible(boolean visiable) {
		mVisiable = visiable;
	}
	
	public boolean getVisible() {
		return mVisiable;
	}
}
