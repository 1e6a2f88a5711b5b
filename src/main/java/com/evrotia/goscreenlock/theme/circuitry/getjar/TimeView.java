/*
 * Draws a time string such as "09:45" as a row of bitmaps, one image per character. The
 * constructor loads up to 13 bitmaps named from a prefix into index slots (0-9 digits, 10
 * separator, 11 am, 12 pm) and keeps the tallest height. setTime maps the first five characters,
 * plus an am/pm slot in 12-hour mode, to slot indices and sums their widths. onMeasure reports
 * that width and height, and onDraw blits the chosen bitmaps left to right. onDestroy recycles the
 * bitmaps and nulls the lists.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.ArrayList;

public class TimeView extends ImageView {
	
	/**
	 * Starts at "00:00", so a first setTime("00:00") returns early and the draw list stays empty
	 * until a different string is set.
	 */
	private String mTime = "00:00";
	
	/**
	 * 图片集合（0-9、冒号、am、pm）
	 */
	private ArrayList<Bitmap> mBitmapList = null;
	
	/**
	 * 图片宽度集合
	 */
	private ArrayList<Integer> mBitmapWidthList = null;
	
	/**
	 * 要绘制的图片集合
	 */
	private ArrayList<Integer> mDrawImgIDList= null;
	
	private Paint mPaint = null;
	
	/**
	 * 是否显示为24小时 0:12小时 1:24
	 */
	private int mTime24 = 0; 
	
	/**
	 * 原始图片高 
	 */
	private int mViewHeight = 0;
	
	private int mViewWidth = 0;
	
	/**
	 * The first pattern adds an AM/PM marker and the second is 24-hour; setTime expects text
	 * shaped like their output: five characters "HH:MM", optionally followed by text that may
	 * contain "AM".
	 */
	public static String[] smStrTimeFormat =
	{
		"hh:mm a",
		"kk:mm"
	};
	public TimeView(Context context, String FileName, int Time24) {
		super(context);
		
		mPaint = new Paint();
		
		mPaint.setAntiAlias(true);
		
		this.mTime24 = Time24;
		
		mBitmapList = new ArrayList<Bitmap>();
		mBitmapWidthList = new ArrayList<Integer>();
		mDrawImgIDList = new ArrayList<Integer>();
		
		String sStrFileName = "";
		String sStrFileNameCN = "";
		String sStrFileNameEN = "";
		
		// The loop index becomes the list slot. For prefix "clk" it loads "clk_0".."clk_9" and
		// "clk_dot", then am/pm names; in 24-hour mode slots 11 and 12 fall to the else branch and
		// load "clk_11" and "clk_12".
		for (int i = 0; i <= 12; i++)
		{
			
			if(i == 10){
			    sStrFileName = String.format("%s_dot", FileName);
			}else if(i == 11 && mTime24 != 1){
			    sStrFileNameEN = String.format("%s_am", FileName);
			    sStrFileNameCN = String.format("%s_am_cn", FileName);
			    // When Global.isChinese(context) is true the "_cn" name is tried first, e.g.
			    // "clk_am_cn".
			    sStrFileName = Global.isChinese(context) ? sStrFileNameCN : sStrFileNameEN;
			}else if(i == 12 && mTime24 != 1){
			    sStrFileNameEN = String.format("%s_pm", FileName);
			    sStrFileNameCN = String.format("%s_pm_cn", FileName);
			    sStrFileName = Global.isChinese(context) ? sStrFileNameCN : sStrFileNameEN;
			}else{
			    sStrFileName = String.format("%s_%d", FileName, i);
			}

			Drawable dw = null;
			
			try {
				dw = Global.getDrawable(context, sStrFileName);
				// A null result for the Chinese name retries the English name, so a theme without
				// "_cn" images still gets am/pm.
				if(dw == null && sStrFileName != null  && sStrFileName.equals(sStrFileNameCN)){
				    dw = Global.getDrawable(context, sStrFileNameEN);
				}
			} catch (Resources.NotFoundException e) {
				// Nothing is added for this slot, so each later bitmap sits one position lower in
				// the list.
				continue;
			}
			if(dw != null){
				
				Bitmap bmp = ((BitmapDrawable)dw).getBitmap();
				// Returning here stops loading every remaining slot.
				if(bmp == null) return;
				mBitmapList.add(bmp);
				// Height is the maximum over loaded bitmaps: heights 40, 48 and 44 give 48.
				mViewHeight = (bmp.getHeight() > mViewHeight) ? bmp.getHeight() : mViewHeight;
				
				mBitmapWidthList.add(bmp.getWidth());
				
			}
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Needs at least 11 bitmaps (digits plus separator) before indexing into the list.
		if(mTime.length() >= 5 && mBitmapList.size() >= 11){
			int dDrawX = 0;
			Bitmap bitmap = null;
			int mImageID = 0;
			for(int j = 0; j < mDrawImgIDList.size(); j++){
				
				mImageID = mDrawImgIDList.get(j);
				
				bitmap = mBitmapList.get(mImageID);

            	if(bitmap != null && !bitmap.isRecycled()){
            		canvas.drawBitmap(bitmap,dDrawX, 0, mPaint);
            	}
            	
            	// Glyphs are packed edge to edge: widths 20, 20, 8, 20, 20 put them at x = 0, 20,
            	// 40, 48, 68.
            	dDrawX += bitmap.getWidth();
            	
			}
		}
	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever size super computed with the content size from setTime and the
		// constructor, whatever the measure specs are.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}
	
	public void setTime(String strTime){
		if(mTime.compareTo(strTime) != 0){
			mTime = strTime;
            
            int nMinuteN = 0;
            int nImageID = 0;
            
            String strSub;
            
            mDrawImgIDList.clear();
            mViewWidth = 0;
            for (int i = 0; i < 5; i++)
            {
            	// "09:45 PM" gives slots 0, 9, 10, 4, 5. Any other non-digit character throws
            	// NumberFormatException, and a string shorter than five characters throws
            	// StringIndexOutOfBoundsException.
            	nMinuteN = mTime.substring(i, i+1).compareTo(":");   //判断是否为“:”
    			
    			if (nMinuteN == 0)
    			{
    				nImageID = 10;
    			}
    			else
    			{
    				strSub = mTime.substring(i, i+1);
    				nImageID = Integer.parseInt(strSub);
    			}
    			// The index is added to the draw list even when no width exists for it.
    			if(mBitmapWidthList.size() > nImageID)
    				mViewWidth += mBitmapWidthList.get(nImageID);
    			mDrawImgIDList.add(nImageID);
            }
            
            // Any string without "AM", e.g. "09:45 PM" or "09:45", gets the pm slot 12.
            if(mTime24 != 1 && mBitmapList.size() >= 13  && mBitmapList.get(11) != null
            		&& mBitmapList.get(12) != null){
            	if(mTime.contains("AM")){
            		mViewWidth += mBitmapWidthList.get(11);
            		mDrawImgIDList.add(11);
            	}else{
            		mViewWidth += mBitmapWidthList.get(12);
            		mDrawImgIDList.add(12);
            	}
            	
            }
            
            invalidate();
		}
		
	}
	
	public String getTime(){
		return mTime;
	}
	
	public int getViewWidth(){
		return mViewWidth;
	}
	
	public int getViewHeight(){
		return mViewHeight;
	}
	
	public int getTime24(){
		return mTime24;
	}
	
	/**
	 * Only the flag changes; which images sit in slots 11 and 12 was fixed by the constructor's
	 * Time24 value.
	 */
	public void setTime24(boolean isTime24){
		if(isTime24){
			mTime24 = 1;
		}else{
			mTime24 = 0;
		}
	}
	
	public void onDestroy(){
		if(mBitmapList != null){
			for(Bitmap bitmap : mBitmapList){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			mBitmapList.clear();
			mBitmapList = null;
		}
		mBitmapWidthList.clear();
		mBitmapWidthList = null;
		mDrawImgIDList.clear();
		mDrawImgIDList = null;
		
		mPaint = null;
	}

}
