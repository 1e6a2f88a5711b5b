/*
 * Draws a single line showing the current date and a localized weekday name at a fixed point,
 * using whatever pattern RootView.smDateFormat names. The constructor fills the shared weekday
 * table from string resources, and init sets up a white anti-aliased paint and builds the first
 * string. Each onDraw rebuilds the date string from the current time before drawing it, so the
 * text is only as fresh as the last redraw, and nothing in this class schedules one.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

public class ClockComponent extends View {   
	
	private Paint mpaint; 
	private  String mdate = "";
	private Context mContext = null;
	/**
	 * A static table shared by every instance. Each constructor overwrites its entries with
	 * resource strings, indexed by Time.weekDay, where 0 is Sunday.
	 */
	private static final String[] WEEKS = 
	{ "\u65e5","\u4e00","\u4e8c","\u4e09","\u56db","\u4e94","\u516d" };
	private int mdatefontsize = 15;
	public static int sclockHeight = 0;
	
	/**
	 * Baseline position of the date text in view coordinates. getX and getY return these fields
	 * instead of the view's own position.
	 */
	public float mX;
	public float mY;
	protected int mWidth;
	protected int mHeight;
	
	public ClockComponent(Context context,float iX  , float iY , int iWidth , int iHeight) {   
		super(context); 
		mpaint = new Paint();
		mContext = context;
		mX = iX;
		mY = iY;
		mWidth = iWidth;
		mHeight = iHeight;
		
		
		WEEKS[0] = mContext.getResources().getString(R.string.ri);
    		WEEKS[1] = mContext.getResources().getString(R.string.yi);
    		WEEKS[2] = mContext.getResources().getString(R.string.er);
    		WEEKS[3] = mContext.getResources().getString(R.string.san);
    		WEEKS[4] = mContext.getResources().getString(R.string.si);
    		WEEKS[5] = mContext.getResources().getString(R.string.wu);
    		WEEKS[6] = mContext.getResources().getString(R.string.liu);

		init();
	}   

     private void init() {


		mpaint.setAntiAlias(true);
		mpaint.setColor(Color.WHITE);
		mpaint.setStyle(Paint.Style.FILL);
		mpaint.setTypeface(Typeface.DEFAULT);
		getTime();
	
	}
     public void setDateFontSize(int size){
     	
     	// Negative sizes are ignored. The new size is applied in the next drawCurrentFrame call,
     	// and no redraw is requested here.
     	if(size >= 0)
     		mdatefontsize = size;
     }
     
     @Override
     public float getX() {  
		return mX;  
	}  
	 
	 @Override
	 public float getY() {  
	  return mY;  
	 }  
	    
     private void getTime(){
     	Time t = new Time(); 
		t.setToNow(); 
		int year = t.year;
		// Time.month counts from 0, so 1 is added to get the calendar month.
		int month = t.month + 1;
		int day = t.monthDay;
		int weekDay = t.weekDay;
		setDate(year,month,day, weekDay);
     }
     
     private void setDate(int year,int month,int day, int weekDay){
      	
      	// Each branch orders day, month and year differently and then appends the weekday label
      	// and name. The "default" layout matches "yyyy-MM-dd". If the format matches no branch,
      	// mdate keeps its previous value, which is the empty string on first use.
      	if(RootView.smDateFormat.equals("default")){
      		mdate = year+"-"+changeTwoNum(month)+"-"+changeTwoNum(day)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];	
      	}else if(RootView.smDateFormat.equals("MM/dd/yyyy")){
      		mdate = changeTwoNum(month)+"/"+changeTwoNum(day)+"/"+year+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("dd/MM/yyyy")){
      		mdate = changeTwoNum(day)+"/"+changeTwoNum(month)+"/"+year+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("yyyy/MM/dd")){
      		mdate = year+"/"+changeTwoNum(month)+"/"+changeTwoNum(day)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("MM-dd-yyyy")){
      		mdate = changeTwoNum(month)+"-"+changeTwoNum(day)+"-"+year+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("dd-MM-yyyy")){
      		mdate =changeTwoNum(day)+"-"+changeTwoNum(month)+"-"+year+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("yyyy-MM-dd")){
      		mdate =year+"-"+changeTwoNum(month)+"-"+changeTwoNum(day)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("MM.dd.yy")){
      		mdate = changeTwoNum(month)+"."+changeTwoNum(day)+"."+changeYear(year)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}else if(RootView.smDateFormat.equals("dd.MM.yy")){
      		mdate =changeTwoNum(day)+"."+changeTwoNum(month)+"."+changeYear(year)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	
      	}else if(RootView.smDateFormat.equals("yy.MM.dd")){
      		mdate = changeYear(year)+"."+changeTwoNum(month)+"."+changeTwoNum(day)+" "+mContext.getResources().getString(R.string.xingqi)+WEEKS[weekDay];
      	}
      
     }
	    
	private String changeTwoNum(int number){
		// Pads single digits, so 7 becomes "07" and 12 stays "12".
		return number<10?("0"+number):String.valueOf(number);
	}
     
     private String changeYear(int year){
      	// Keeps the third and fourth characters of the year's decimal string, which are the last
      	// two digits of a four-digit year.
      	return String.valueOf(year).substring(2, 4);
     }
	
	protected void drawCurrentFrame(Canvas canvas){
		// The text size is set on every frame from the stored size, passed through Global.dip2px.
		mpaint.setTextSize(Global.dip2px(mdatefontsize));
		canvas.drawText(mdate, mX, mY, mpaint);
	}
     
	   
	@Override  
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);

		getTime();
		drawCurrentFrame(canvas);
	}   
	 
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		return super.onTouchEvent(event);  
	} 



}
