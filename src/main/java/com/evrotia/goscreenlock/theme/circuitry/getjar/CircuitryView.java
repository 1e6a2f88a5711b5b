/*
 * Draws a lock screen: a clock, date and weekday, a two-half battery gauge, missed call and
 * message counts, and a ring knob that the user drags around a centre point to pick an action.
 * Touch events turn the drag into an angle, and handleUnlock maps angle bands to a message, unlock
 * or phone action, which it reports through UnlockCallback. A runnable that re-posts itself every
 * pass drives the animation: it sweeps a ring light, starts Path light trails in a chain through
 * handleFinisth, and steps a charging sweep, then asks for a redraw. The constructor must build
 * images in its fixed order, because later steps read arrays that earlier ones fill.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CircuitryView extends View implements Runnable, Path.MoveCallback {
	Image m_imgTLine;
	Image m_imgCLine;
	Image m_imgRingBg;
	Image m_imgUnlockerRing;
	Image m_imgLock;
	Image m_imgLLine1;
	Image m_imgLLine2;
	Image m_imgRLine1;
	Image m_imgBLine;
	Image m_maskImg;
	Image m_LChargImg;
	Image m_RChargImg;
	Image m_ChargMaskImg;
	/**
	 * m_batterLevel holds the last reported level, and m_nCurBatterLevel is the animated level
	 * that calCharging steps toward 100 while charging is shown.
	 */
	int m_batterLevel = 0;
	int m_nCurBatterLevel = 0;
	boolean m_ShowCharging = false;

	/**
	 * Knob rotation in degrees: 0 is straight up from the ring centre, positive values turn
	 * clockwise and negative values anticlockwise, within -180..180. onTouchEvent sets it, and it
	 * is reset on release outside a zone and on any setVisibility call.
	 */
	float m_fDegree = 0;

	/**
	 * True only while the current gesture began inside m_startRect; move and up events are ignored
	 * for rotation unless it is set.
	 */
	boolean m_bFlag = false;
	/**
	 * The ring light sweeps from m_fMaxRingDegree down to m_fMinRingDegree, 5 degrees per
	 * animation pass, so a full sweep from 0 past -270 takes 55 passes.
	 */
	float m_fMaxRingDegree = 0;
	float m_fMinRingDegree = -270;
	float m_fRingDegree = m_fMaxRingDegree;
	/**
	 * Ring centre, and the pivot used both for drawing the rotated knob and for the touch angle.
	 */
	float m_fCenterX=0;
	float m_fCenterY=0;
	/**
	 * Six light trails, indexed by the id each Path is built with, so handleFinisth can tell which
	 * one finished.
	 */
	private Path[] m_path= new Path[6];

	// 数字时间图片索引
	public int[] mHourId = new int[] { R.drawable.hour0, R.drawable.hour1,
			R.drawable.hour2, R.drawable.hour3, R.drawable.hour4,
			R.drawable.hour5, R.drawable.hour6, R.drawable.hour7,
			R.drawable.hour8, R.drawable.hour9 };
	public int[] mMinId = new int[] { R.drawable.min0, R.drawable.min1,
			R.drawable.min2, R.drawable.min3, R.drawable.min4, R.drawable.min5,
			R.drawable.min6, R.drawable.min7, R.drawable.min8, R.drawable.min9 };

	/**
	 * Filled from mHourId and mMinId by initTimeViews; initDateTime and updateTime index them by
	 * digit 0..9, so they must be filled first.
	 */
	public Drawable[] mHoursView = new Drawable[10];// 小时的数字
	public Drawable[] mMinutesView = new Drawable[10];// 分钟数字
	// 数字时间图片
	Image [] mTime = new Image[4];
	// 设置数字的图片索引
	public int[] mNumId = new int[] { R.drawable.num_0, R.drawable.num_1,
			R.drawable.num_2, R.drawable.num_3, R.drawable.num_4,
			R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
			R.drawable.num_8, R.drawable.num_9 };
	// 记录短信和Call个数
	Image[] m_SmsNumImg = new Image[3];
	Image[] mPhoneNumImg = new Image[3];
	/**
	 * Indexes line up with mLight; the 0 entry at index 3 has no image built for it in
	 * initLightImg.
	 */
	private int[] mLightId = new int[] {
		R.drawable.line_left1_mask,
		R.drawable.line_left2_mask,
		R.drawable.line_right1_mask,
		0,
		R.drawable.line_bottom_mask,
		R.drawable.ring_mask,
		R.drawable.line_up_mask
	};

	/**
	 * Highlight images. Index 0, 2 and 4 mark the unlock, message and phone zones in
	 * drawReachedLight. Index 5 is the sweeping ring light, and 1, 2, 4 and 6 also travel along
	 * paths.
	 */
	Image[] mLight=new Image[7];
	Image mImgAmpm[] = new Image[2];
	private int[] mHintId=new int[]{ 
			R.drawable.unlock,
			R.drawable.message,
			R.drawable.phone 
		};
	private Image[]	mHintImg=new Image[3];
	float mDensity;
	Context mContext;
	Text mDate;
	Text mWeek;
	String mStrDate;
	String mStrWeek;
	Image mSmsBg;
	Image mPhoneBg;
	Image mImgDate;
	/**
	 * Counts animation passes; run steps the charging sweep on every 20th pass.
	 */
	private int mCnt=0;//动画移动帧数
	private boolean mRunning=true;
	/** 是否显示了时间日期等数据 */
	private boolean mDataVisible = true;

	/** 当前已经到达的意图 */
	private final static int REACHED_NONE = 0;
	private final static int REACHED_SMS = 1;
	private final static int REACHED_PHONE = 2;
	private final static int REACHED_UNLOCK = 3;
	/**
	 * Rotation for the left and right battery halves, each running from 0 to -180 as its half of
	 * the level fills.
	 */
	private float m_LChargDegree = 0;
	private float m_RChargDegree = 0;
	/** 解锁圆球到达的位置 */
	private int mReachedIntent = REACHED_NONE;
	/** 是否是24小时制 */
	private int mIsTime24 = 1;
	/** 上午还是下午 */
	private int mAmpm = 0;
	/**
	 * Raw counts set by updateCall and updateSMS, not clamped; drawSmsPhone compares them against
	 * 0 and 10 to choose which digit images to draw.
	 */
	public int mCall = 0;
	public int mSMS = 0;

	public CircuitryView(Context context) {
		super(context);
	}
	UnlockCallback mCallback=null;
	/**
	 * Order matters here. initLightImg must run before initPath, because paths take mLight images.
	 * initTimeViews must run before initDateTime, which reads mHoursView. The first animation pass
	 * is delayed by one second.
	 */
	public CircuitryView(Context context, float density, UnlockCallback callback) {
		super(context);
		mCallback = callback;
		mDensity = density;
		mContext=context;
		initUnlockImg(context, density);
		initHintImg(context,density);
		initTimeViews();
		initDateTime();
		initLightImg(context,density);
		initPath(density);
		initChargeImg(context,density);
		initNumHintImg(context,density);
		m_startRect = new Rect();
		// The grab area is 120 by 120 scaled units, centred horizontally and spanning 205 to 85
		// units above the ring centre. That centres it on the knob image, which sits 145 units
		// above the centre at 0 degrees; at density 1.5 the area is exactly 120×120 px.
		m_startRect.set((int) (Global.sScreenWidth / 2 - 60*density/1.5), (int)(Global.sScreenHeight - Global.sScreenHeight*237/800 - 205*density/1.5),
				(int) (Global.sScreenWidth / 2 + 60*density/1.5), (int)(Global.sScreenHeight - Global.sScreenHeight*237/800 - 85*density/1.5));
		m_fCenterX=Global.sScreenWidth / 2;
		m_fCenterY=Global.sScreenHeight - Global.sScreenHeight*237/800;
		postDelayed(this, 1000);
		// Starts the first trail; its completion, reported to handleFinisth with id 0, shows the
		// ring light and begins the sweep chain.
		m_path[0].start();
	}

	Rect m_startRect;
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Turns on bitmap filtering for every draw this frame, so rotated and scaled images are
		// smoothed.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		// Draw order sets the stacking: time first, then the unlocker, then the travelling lights,
		// then the counts on top.
		drawTime(canvas);
		
		drawUnlockerBackground(canvas);
		drawLight(canvas);
		drawSmsPhone(canvas);
	}
	
	/**
	 * Counts of 10 or more draw the two side-by-side digit images; 1 to 9 use the single middle
	 * image; 0 or less draws nothing. The badge background is drawn after the digits.
	 */
	private void drawSmsPhone(Canvas canvas) {
		if(mCall>0){
			
			if(mCall>=10){
				mPhoneNumImg[0].draw(canvas);
				mPhoneNumImg[1].draw(canvas);
			}else{
				mPhoneNumImg[2].draw(canvas);
			}
			mPhoneBg.draw(canvas);
		}
		if(mSMS>0){
			
			if(mSMS>=10){
				m_SmsNumImg[0].draw(canvas);
				m_SmsNumImg[1].draw(canvas);
			}else{
				m_SmsNumImg[2].draw(canvas);
			}
			mSmsBg.draw(canvas);
		}
		
	}
	
	/**
	 * Each path draws itself using the shared m_maskImg; path 1 has no points set.
	 */
	private void drawLight(Canvas canvas) {
		for (int i = 0; i < 6; i++) {
			m_path[i].draw(canvas, m_maskImg);
		}
	}
	
	private void drawHint(Canvas canvas) {

		for (int i = 0; i < 3; i++) {
			mHintImg[i].draw(canvas);
		}
	}
	/**
	 * 画发亮的位置
	 * @param canvas
	 */
	private void drawReachedLight(Canvas canvas) {

		// Only the zone recorded by the most recent handleUnlock call is lit; REACHED_NONE draws
		// nothing.
		switch (mReachedIntent) {
		case REACHED_NONE:
			break;
		case REACHED_SMS:
			mLight[2].draw(canvas);
			break;
		case REACHED_PHONE:
			mLight[4].draw(canvas);
			break;
		case REACHED_UNLOCK:
			mLight[0].draw(canvas);
			break;
		}
	}
	/**
	 * Any visibility change returns the knob to its rest angle and clears the lit zone, so a shown
	 * screen never starts mid-drag.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		m_fDegree = 0;
		mReachedIntent = REACHED_NONE;
	}

	private void drawUnlockerBackground(Canvas canvas) {

		m_imgTLine.draw(canvas);
		m_imgLLine1.draw(canvas);
		m_imgLLine2.draw(canvas);
		m_imgRLine1.draw(canvas);
		m_imgBLine.draw(canvas);
		m_imgCLine.draw(canvas);
		m_imgRingBg.draw(canvas);
		drawReachedLight(canvas);
		drawHint(canvas);

		mLight[5].drawMask(canvas, m_fRingDegree);

		
		drawChargeImg(canvas);
		// The rotation applies only between save and restore, so only the knob ring turns about
		// the centre; the lock icon after it stays upright.
		int saveCount = canvas.save();
		canvas.rotate(m_fDegree, m_fCenterX, m_fCenterY);
		m_imgUnlockerRing.draw(canvas);
		canvas.restoreToCount(saveCount);
		m_imgLock.draw(canvas);
	}

	
	/**
	 * Last position that counted as a move; events within 5 px of it on both axes are dropped.
	 */
	Point mLastPoint=new Point(0,0);
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: 	  // 按下
			// A drag counts only if it starts on the knob; starting anywhere else clears the flag
			// for the whole gesture.
			if (m_startRect.contains((int) x, (int) y)) {
				m_bFlag = true;
			}else{
				m_bFlag=false;
				
			}
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			// Skips jitter: both offsets must be under 5 px to skip, so a 5 px change on either
			// axis is enough to update.
			if(Math.abs(x-mLastPoint.x)<5&&Math.abs(y-mLastPoint.y)<5){
				break;
			}
			mLastPoint.x=(int) x;
			mLastPoint.y=(int) y;
			if (m_bFlag) {
				// Screen y grows downward, so it is negated; atan2(x, y) then gives 0 degrees
				// straight up. For example, a touch 50 px right of the centre at the same height
				// gives atan2(50, 0) = 90 degrees, which falls in the message zone.
				float x1 = (x - m_fCenterX);
				float y1 = -(y - m_fCenterY);
				m_fDegree = (float) Math.toDegrees(Math.atan2(x1, y1));
				// A true result here means the knob just entered a zone different from the
				// previous one, which is reported as handleReached.
				boolean reach = handleUnlock(m_fDegree, false);
				if (reach && mCallback != null) {
					mCallback.handleReached();
				}
			}
			break;

		case MotionEvent.ACTION_UP: // 抬起事件
		case MotionEvent.ACTION_CANCEL: // 取消事件
			// Released outside every zone, with no callback set, or after a touch that did not
			// start on the knob, the knob springs back to 0 degrees.
			if (!m_bFlag || !handleUnlock(m_fDegree, true))
				m_fDegree = 0;
			break;
		}
		return true;
	}

	/**
	 * 处理解锁
	 * 
	 * @return true表示到达的位置和点击之前的位置不同，需要重新绘制
	 */
	private boolean handleUnlock(float degree, boolean up) {
		// Maps an angle to a zone and records it in mReachedIntent, including REACHED_NONE. It
		// returns true when a release in a zone was passed to the callback, or when the zone is
		// non-empty and differs from the one recorded before.
		String mIntent = null;
		int state = REACHED_NONE;
		boolean bReached=false;
		// Bands are open ranges: message is (45, 105), unlock is (-105, -40), and phone is (120,
		// 200). Since the angle from atan2 never exceeds 180, phone is reached between 120 and 180
		// only. Angles outside these bands are REACHED_NONE.
		if (degree > 45 && degree < 105) {
			mIntent = new String("sms");
			state = REACHED_SMS;
		} else if (degree > -105 && degree < -40) {
			state = REACHED_UNLOCK;
		} else if (degree > 120 && degree < 200) {
			mIntent = new String("phone");
			state = REACHED_PHONE;
		}

		// Only a release acts. The unlock zone passes a null intent, while the message and phone
		// zones pass "sms" and "phone".
		if (state != REACHED_NONE && up) {
			if (mCallback != null) {
				mCallback.handleUnlock(mIntent);
				bReached=true;
			}
		}
		// Returning true on a change, not on every move inside a zone, means handleReached fires
		// once per zone entry.
		if (state != REACHED_NONE && state != mReachedIntent) {
			bReached=true;
		}
		mReachedIntent = state;
		return bReached;

	}

	/**
	 * The message badge sits left of the screen's right edge above the ring, and the phone badge
	 * below the ring. In each, slots 0 and 1 are the tens and units positions, and slot 2 is the
	 * centred single digit. The digit images here are only placeholders until updateSMS or
	 * updateCall sets them.
	 */
	private void initNumHintImg(Context context,float density) {

		mSmsBg = new Image(context, R.drawable.smsbg);
		mSmsBg.setPos(Global.sScreenWidth,
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800  - 27 * density / 1.5 - 100 * density /
						1.5), 6);
		
		m_SmsNumImg[0] = new Image(context, R.drawable.num_1);
		m_SmsNumImg[0].setPos((int) (Global.sScreenWidth -  23 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 27 * density / 1.5 - 105 * density /
						1.5), 6);

		m_SmsNumImg[1] = new Image(context, R.drawable.num_2);
		m_SmsNumImg[1].setPos((int) (Global.sScreenWidth -  5 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 27 * density / 1.5 - 105 * density /
						1.5), 6);
		
		m_SmsNumImg[2] = new Image(context, R.drawable.num_1);
		m_SmsNumImg[2].setPos((int) (Global.sScreenWidth -  14 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 27 * density / 1.5 - 105 * density /
						1.5), 6);
		
		mPhoneBg = new Image(context,R.drawable.phonebg);
		mPhoneBg.setPos(Global.sScreenWidth,
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 128 * density / 1.5), 6);
		
		mPhoneNumImg[0] = new Image(context, R.drawable.num_1);
		mPhoneNumImg[0].setPos((int) (Global.sScreenWidth -  78 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 128 * density / 1.5), 6);
		
		mPhoneNumImg[1] = new Image(context, R.drawable.num_2);
		mPhoneNumImg[1].setPos((int) (Global.sScreenWidth -  60 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 128 * density / 1.5), 6);
		
		mPhoneNumImg[2] = new Image(context, R.drawable.num_1);
		mPhoneNumImg[2].setPos((int) (Global.sScreenWidth -  69 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 128 * density / 1.5), 6);
		
		
		
	}
	

	/**
	 * 初始化信息，加锁，电话指示图片
	 * 
	 * @param context
	 * @param density
	 */
	private void initHintImg(Context context, float density) {

		mHintImg[0] = new Image(context, mHintId[0]);
			mHintImg[0].setPos((int) (Global.sScreenWidth/2 - 120 * density/1.5),
					(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 25*density/1.5), 6);
			
		mHintImg[1] = new Image(context, mHintId[1]);
		mHintImg[1].setPos((int) (Global.sScreenWidth -  5 * density/1.5),
				 (int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 27 * density / 1.5 - 50 * density /
						1.5), 10);
		
		mHintImg[2] = new Image(context, mHintId[2]);
		mHintImg[2].setPos((int) (Global.sScreenWidth / 2 + 45 * density / 1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 128 * density / 1.5), 5);
		
	}

	
	/**
	 * Both battery halves share a position and mask and differ only in image and rotate centre.
	 * drawChargeImg turns each by its own degree.
	 */
	private void initChargeImg(Context context,float density){
		m_LChargImg = new Image(context,R.drawable.charging_left);
		m_LChargImg.setPos((int)(Global.sScreenWidth/2+1*density/1.5), Global.sScreenHeight - Global.sScreenHeight*233/800, 66);
		m_LChargImg.setMask(R.drawable.battery_mask, 0, 0);
		m_LChargImg.setRotateCenter(66);
		m_RChargImg = new Image(context,R.drawable.charging_right);
		m_RChargImg.setPos((int)(Global.sScreenWidth/2+1*density/1.5), Global.sScreenHeight - Global.sScreenHeight*233/800, 65);
		m_RChargImg.setMask(R.drawable.battery_mask, 0, 0);
		m_RChargImg.setRotateCenter(65);

	}

	/**
	 * 初始化光线
	 * @param context
	 * @param density
	 */
	private void initLightImg(Context context,float density){
		mLight[0] = new Image(mContext, mLightId[0]);
		mLight[0].setPos((int) (Global.sScreenWidth / 2 - 102 *density/1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 - 26*density/1.5), 10);
		mLight[1] = new Image(mContext, mLightId[1]);
		mLight[1].setPos((int) (Global.sScreenWidth / 2 - 105 *density/1.5),
				(int) (Global.sScreenHeight- Global.sScreenHeight*237/800 + 24*density/1.5), 6);
		mLight[2] = new Image(mContext, mLightId[2]);
		mLight[2].setPos(
				(int) (Global.sScreenWidth / 2 + 102 *density/1.5),
				(int) (Global.sScreenHeight- Global.sScreenHeight*237/800 - 24*density/1.5),
				9);
		mLight[4] = new Image(mContext, mLightId[4]);
		mLight[4].setPos((int) (Global.sScreenWidth / 2 + 33 *density/1.5),
				(int) (Global.sScreenHeight- Global.sScreenHeight*237/800 + 103*density/1.5), 5);
		mLight[5] = new Image(mContext, mLightId[5]);
		// The ring light starts hidden; handleFinisth shows it when trail 0 ends, and calRingLight
		// hides it again once the sweep passes its minimum angle.
		mLight[5].setPos(Global.sScreenWidth / 2,
				Global.sScreenHeight - Global.sScreenHeight*238/800, 16);
		mLight[5].setMask(R.drawable.ring_light, (int)(Global.sScreenWidth / 2+36*density/1.5), (int)(Global.sScreenHeight- Global.sScreenHeight*237/800 + 108*density/1.5));
		mLight[5].setRotateCenter(16);
		mLight[5].setVisible(false);

		mLight[6] = new Image(mContext,mLightId[6]);
		mLight[6].setPos(Global.sScreenWidth,(int)(-2*density/1.5),6);
		
		// A single light image placed at the origin; drawLight hands it to every path.
		m_maskImg=new Image(mContext,R.drawable.light);
		m_maskImg.setPos(0, 0, 16);
	}

	/**
	 * 初始化解锁的背景		
	 * @param context
	 * @param density
	 */
	private void initUnlockImg(Context context,float density){
		
		
		m_imgTLine = new Image(context, R.drawable.line_up);
		m_imgTLine.setPos(Global.sScreenWidth, 0, 6);

		m_imgLLine1 = new Image(context, R.drawable.line_left1);
		// Visible width is the distance from the screen edge to the line's inner end. For example,
		// a 480 px wide screen at density 1.5 gives 240 - 110 = 130 px for each side line.
		int nVisibleWidth = (int) (Global.sScreenWidth/2-110*density/1.5);
		m_imgLLine1.setWidth(nVisibleWidth);
		m_imgLLine1.setPos((int) (Global.sScreenWidth/2-110*density/1.5),
				(int)(Global.sScreenHeight-Global.sScreenHeight*237/800-29*density/1.5),
				10);

		m_imgLLine2 = new Image(context, R.drawable.line_left2);
		nVisibleWidth = (int) (Global.sScreenWidth /2-108*density/1.5);
		m_imgLLine2.setWidth(nVisibleWidth);
		m_imgLLine2.setPos((int) (Global.sScreenWidth/2-108*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800+28*density/1.5), 6);
		
		m_imgRLine1 = new Image(context, R.drawable.line_right1);
		nVisibleWidth = (int) (Global.sScreenWidth-Global.sScreenWidth/2-110*density/1.5);
		
		m_imgRLine1.setWidth(nVisibleWidth);
		m_imgRLine1.setPos((int) (Global.sScreenWidth/2+110*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-27*density/1.5), 9);

		m_imgBLine = new Image(context, R.drawable.line_bottom);
		// The bottom line's visible height runs from the top of the screen to 108 units below the
		// ring centre, where the line is placed.
		int nVisibleHeight=(int)(Global.sScreenHeight-Global.sScreenHeight*237/800+108*density/1.5);
		m_imgBLine.setHeight(nVisibleHeight);


		m_imgBLine.setPos((int) (Global.sScreenWidth / 2 + 36 * density/1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 108*density/1.5), 5);
		
		m_imgCLine = new Image(context, R.drawable.ring);
		m_imgCLine.setPos((int) (Global.sScreenWidth/2-3*density/1.5),
				Global.sScreenHeight-Global.sScreenHeight*230/800, 16);

		m_imgRingBg = new Image(context, R.drawable.ring_bg);
		m_imgRingBg.setPos(Global.sScreenWidth/2,Global.sScreenHeight-Global.sScreenHeight*237/800, 16);

		m_imgLock = new Image(context, R.drawable.lock);
		m_imgLock.setPos(Global.sScreenWidth/2,Global.sScreenHeight-Global.sScreenHeight*237/800, 16);

		m_imgUnlockerRing = new Image(context, R.drawable.unlocker_ring);
		m_imgUnlockerRing.setPos(Global.sScreenWidth / 2, (int)(Global.sScreenHeight - Global.sScreenHeight*237/800 - 145*density/1.5), 32);
	}
	
	private void initPath(float density){

		// Trail 0 climbs from the bottom edge, turns left, and ends at the bottom line's join
		// below the ring, carrying the phone highlight image.
		m_path[0] = new Path(0,this);
		m_path[0].moveTo((int) (Global.sScreenWidth /2+64*density/1.5),
				Global.sScreenHeight);
		m_path[0].lineTo((int) (Global.sScreenWidth/2+64*density/1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 108*density/1.5 + 55*density/1.5));
		m_path[0].lineTo((int) (Global.sScreenWidth/2+36*density/1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 108*density/1.5 + 55*density/1.5));
		m_path[0].lineTo((int) (Global.sScreenWidth/2+36*density/1.5),
				(int) (Global.sScreenHeight - Global.sScreenHeight*237/800 + 108*density/1.5));

		m_path[0].setPathImg(mLight[4]);

		m_path[1] = new Path(1,this);
		m_path[2] = new Path(2,this);
		m_path[2].moveTo((int) (Global.sScreenWidth/2+110*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-27*density/1.5));
		m_path[2].lineTo((int) (Global.sScreenWidth/2+110*density/1.5+48*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-27*density/1.5));
		m_path[2].lineTo((int) (Global.sScreenWidth/2+110*density/1.5+48*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-27*density/1.5-36*density/1.5));
		m_path[2].lineTo(Global.sScreenWidth,
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-27*density/1.5-36*density/1.5));
		m_path[2].setPathImg(mLight[2]);
		
		m_path[3] = new Path(3,this);
		m_path[3].moveTo((int) (Global.sScreenWidth /2-110*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-29*density/1.5));
		m_path[3].lineTo((int) (Global.sScreenWidth /2-110*density/1.5-51*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-29*density/1.5));
		m_path[3].lineTo((int) (Global.sScreenWidth /2-110*density/1.5-51*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800-29*density/1.5-207*density/1.5));
		m_path[3].lineTo(0, (int) (Global.sScreenHeight-Global.sScreenHeight*237/800-29*density/1.5-207*density/1.5));
		m_path[3].setPathImg(mLight[0]);
		
		m_path[4] = new Path(4,this);
		m_path[4].moveTo((int) (Global.sScreenWidth /2-108*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800+28*density/1.5));
		m_path[4].lineTo((int) (Global.sScreenWidth /2-108*density/1.5-89*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800+28*density/1.5));
		m_path[4].lineTo((int) (Global.sScreenWidth /2-108*density/1.5-89*density/1.5),
				(int) (Global.sScreenHeight-Global.sScreenHeight*237/800+28*density/1.5+24*density/1.5));
		m_path[4].lineTo(0, (int) (Global.sScreenHeight-Global.sScreenHeight*237/800+28*density/1.5+24*density/1.5));
		m_path[4].setPathImg(mLight[1]);
		
		m_path[5] = new Path(5,this);
		m_path[5].moveTo((int) (Global.sScreenWidth -164*density/1.5),
				0);
		m_path[5].lineTo((int) (Global.sScreenWidth -164*density/1.5),
				(int) (47*density/1.5));
		m_path[5].lineTo((int) (Global.sScreenWidth  - 164*density/1.5 + 60*density/1.5),
				(int) (47*density/1.5));
		m_path[5].lineTo((int) (Global.sScreenWidth  - 164*density/1.5 + 60*density/1.5),
				(int) (47*density/1.5 + 28*density/1.5));
		m_path[5].lineTo((int) (Global.sScreenWidth  - 164*density/1.5 + 160*density/1.5),
				(int) (47*density/1.5 + 28*density/1.5));
		m_path[5].setPathImg(mLight[6]);
		// Only trail 5, along the top line, repeats. The others run once each time they are
		// started.
		m_path[5].setRepeate(true);
		m_path[5].start();
	}
	
	private void initDateTime(){
		
		// Digits start as the images for 0, 6, 4 and 9 until updateTime replaces them.
		mTime[0] = new Image(mContext,mHoursView[0]);
		mTime[0].setPos((int)(Global.sScreenWidth/2-175*mDensity/1.5), Global.sScreenHeight*108/800, 0);
		
		mTime[1] = new Image(mContext,mHoursView[6]);
		mTime[1].setPos((int)(Global.sScreenWidth/2-123*mDensity/1.5), Global.sScreenHeight*108/800, 0);
		
		mTime[2] = new Image(mContext,mMinutesView[4]);
		mTime[2].setPos((int)(Global.sScreenWidth/2-123*mDensity/1.5), Global.sScreenHeight*160/800, 0);
		
		mTime[3] = new Image(mContext,mMinutesView[9]);
		mTime[3].setPos((int)(Global.sScreenWidth/2-71*mDensity/1.5), Global.sScreenHeight*160/800, 0);
		
		
		mImgDate = new Image(mContext,R.drawable.date);
		mImgDate.setPos(Global.sScreenWidth/2, Global.sScreenHeight*125/800, 0);
		mDate = new Text(mContext);
		mDate.setTextFontAttr(24, 0xFFACACAC);
		mDate.setPos((int)(Global.sScreenWidth/2+20*mDensity/1.5), (int)(Global.sScreenHeight*125/800+30*mDensity/1.5),8);
		
		mWeek = new Text(mContext);
		mWeek.setTextFontAttr(24, 0xFFACACAC);
		mWeek.setPos((int)(Global.sScreenWidth/2+20*mDensity/1.5), (int)(Global.sScreenHeight*125/800+70*mDensity/1.5),4);
		
		mImgAmpm[0] = new Image(mContext,R.drawable.am);
		mImgAmpm[0].setPos((int)(Global.sScreenWidth/2-5*mDensity/1.5), Global.sScreenHeight*125/800, 2);
		mImgAmpm[1] = new Image(mContext,R.drawable.pm);
		mImgAmpm[1].setPos((int)(Global.sScreenWidth/2-5*mDensity/1.5), Global.sScreenHeight*125/800, 2);
	}
	
	/**
	 * 画时间
	 * @param canvas
	 */
	private void drawTime(Canvas canvas){ 
		if (mDataVisible) {
			for (int i = 0; i < 4 ; i ++) {
				mTime[i].draw(canvas);
			}
			mImgDate.draw(canvas);
			mDate.draw(canvas);
			mWeek.draw(canvas);
			
			// Zero means 12-hour display, and only then is the AM or PM badge drawn. mAmpm from
			// Calendar.AM_PM is 0 for AM and 1 for PM, matching mImgAmpm.
			if(mIsTime24 == 0){
				mImgAmpm[mAmpm].draw(canvas);
			}
			}
		
		
	}
	/**
	 * 画电池图片
	 * @param canvas
	 */
	private void drawChargeImg(Canvas canvas) {
		m_LChargImg.drawMask(canvas, m_LChargDegree);
		m_RChargImg.drawMask(canvas, m_RChargDegree);
	}
	
	public void setDataTimeVisible(boolean bVisible) {
		mDataVisible = bVisible;
	}

	public void setDate(String date) {
		mStrDate = date;
		mDate.setText(date);
	}
	public void setWeek(String week) {
		mStrWeek = week;
		mWeek.setText(week);
	}
	/**
	 * 当电量变化时，调用此函数，注意
	 * @param nLevel
	 */
	public void setBatteryLevel(int nLevel){
		m_batterLevel = nLevel;
		
		// The animated level is seeded from the first report only, while it is still 0. Later
		// reports change the target that calCharging resets to, not the running value.
		if (m_nCurBatterLevel == 0){
			m_nCurBatterLevel = m_batterLevel;
		}
		
		updateBatteryLevel(nLevel);
	}
	
	public void updateBatteryLevel(int nLevel){
		// The left half covers 0..50 and the right half 50..100, each mapped onto 0..-180 degrees.
		// Level 30 gives -108 and 0; level 75 gives -180 and -90.
		m_LChargDegree = -(float)Math.min(nLevel,50)/50*180;
		m_RChargDegree = -(float)Math.max(nLevel-50,0)/50*180;
		
	}
	
	public void showCharging(boolean bShow){
		m_ShowCharging = bShow;
		// When charging stops, the gauge snaps from the animated value back to the real level.
		if(!bShow){
			updateBatteryLevel(m_batterLevel);
		}
	}
	
	/** 更新是否是24小时制显示及上午还是下午*/
	public void updateTime(int status){
		mIsTime24 = status;
		final Date date = new Date();
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		// Read separately from the hour, so the AM or PM badge still works when the hour is shown
		// in 24-hour form.
		mAmpm = c.get(Calendar.AM_PM);
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour;
		
		// In 12-hour mode, 13..23 become 1..11 and 0 becomes 12, while 12 stays 12. 24-hour mode
		// keeps 0..23. For example, 21:05 in 12-hour mode shows 09:05.
		if(hour>12){
			if(mIsTime24==0){
				hour = hour-12;
			}
		}else if(hour == 0 && mIsTime24==0){
			hour = 12;
		}
		
		int minuter = t.minute;
		// Hours and minutes are split into tens and units digit images, so 9 becomes 0 and 9.
		mTime[0].setImgByDrawable(mHoursView[hour / 10]);
		mTime[1].setImgByDrawable(mHoursView[hour % 10]);
		mTime[2].setImgByDrawable(mMinutesView[minuter / 10]);
		mTime[3].setImgByDrawable(mMinutesView[minuter % 10]);
	}
	
	@Override
	public void run() {
		
		// One animation pass: advance the ring light if shown, step charging on every 20th pass,
		// request a redraw, wait 30 ms, then queue the next pass. Clearing mRunning stops the
		// re-posting.
		if(mRunning){
			if(mLight[5].getVisible())
				calRingLight();
			if(m_ShowCharging&&mCnt%20==0){
			   calCharging();	
			}
			postInvalidate();
			try {
				// The counter advances only when the sleep completes; after an interrupt the pass
				// is re-posted with mCnt unchanged.
				Thread.sleep(30);
				mCnt++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			post(this);
		}
		
	}
	
	@Override
	public void handleFinisth(int id){
		// Trail 0 finishing resets and shows the ring sweep. Any trail with id 4 or higher
		// finishing restarts trail 0, which closes the loop started by calRingLight.
		if(id==0){
			m_fRingDegree = m_fMaxRingDegree;
			mLight[5].setVisible(true);
		}else if(id>=4){
			m_path[0].start();
		}
	}
	
	public interface UnlockCallback {
		public void handleUnlock(String intent);

		public void handleReached();

	}

	private void calRingLight(){
			// Each pass lowers the angle by 5 degrees from 0. The start conditions below are open
			// ranges that only one step hits: -80 starts trail 2, -230 starts trail 3, and -275
			// (below -270) hides the light and starts trail 4.
			m_fRingDegree-=5;
			if(m_fRingDegree<m_fMinRingDegree){
				mLight[5].setVisible(false);
				m_path[4].start();
			}
			if(m_fRingDegree>-85&&m_fRingDegree<-75){
				m_path[2].start();
			}
			if(m_fRingDegree>-235&&m_fRingDegree<-225){
				m_path[3].start();
			}
	}
	private void calCharging(){
		// The sweep climbs 5 per step and clamps at 100; on the step after reaching 100 it jumps
		// back to the real level. A level of 80 runs 80, 85, …, 100, then returns to 80.
		if(	 	 m_nCurBatterLevel >= 100){
			m_nCurBatterLevel = m_batterLevel;
		}else{
			m_nCurBatterLevel += 5;
		}
		if (m_nCurBatterLevel > 100){
			m_nCurBatterLevel = 100;
		}
		updateBatteryLevel(m_nCurBatterLevel);
	}
	
	public void stopAnimation() {
		mRunning=false;
	}
	
	/**
	 * Posts only when stopped, and drops a pass still queued from before the stop, so two
	 * self-posting loops never run at once.
	 */
	public void startAnimaiton(){
		if(!mRunning){
			mRunning=true;
			removeCallbacks(this);
			post(this);
		}
		
	}
	
	/**
	 * Counts of 10 and up use the two-digit images; below 10 the single centred image is used.
	 * Counts above 99 show as 99.
	 */
	public void updateSMS(int num){
		this.mSMS = num;
		// Clamps only the displayed digits, so 123 shows as 99 while mSMS keeps 123. A count of 0
		// or less sets no digits.
		num = Math.min(num, 99);
		if(mSMS>0){
			if (mSMS >= 10) {
				m_SmsNumImg[0].setImgSrc(mNumId[num / 10]);
				m_SmsNumImg[1].setImgSrc(mNumId[num % 10]);
			}else{
				m_SmsNumImg[2].setImgSrc(mNumId[num]);
			}
		}
	}
	public void updateCall(int num){
		this.mCall = num;
		num = Math.min(num, 99);
		if(mCall>0){
			if(mCall>=10){
				mPhoneNumImg[0].setImgSrc(mNumId[num/10]);
				mPhoneNumImg[1].setImgSrc(mNumId[num%10]);
			}else{
				mPhoneNumImg[2].setImgSrc(mNumId[num]);
			}
		}
	}
	/**
	 * 图片索引转换为Drawable对象
	 */
	private void initTimeViews() {

		Resources r = mContext.getResources();
		// Loads all ten digit images for hours and for minutes, so any digit 0..9 can be indexed
		// directly.
		for (int i = 0; i < 10; i++) {
			mHoursView[i] = r.getDrawable(mHourId[i]);
			mMinutesView[i] = r.getDrawable(mMinId[i]);
		}

	}
}
