/*
 * Hosts a full-screen CircuitryView and feeds it lock-screen data from the host. onStart reads a
 * settings Bundle into fields, pushes date, weekday, time, battery, call and SMS values to the
 * child view, and registers a minute-tick receiver that keeps the clock current. onMonitor applies
 * single live changes. onResume, onPause and onDestroy forward animation start and stop and
 * release the receiver. The public static sm fields hold the latest settings and counts for other
 * code to read. As the view's UnlockCallback, it turns unlock events into an intent through
 * AppUtil and reach events into an optional vibration.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class RootView extends FrameLayout implements CircuitryView.UnlockCallback {

	/**
	 * Date pattern handed to Global.getDateTime on every refresh; onStart swaps the literal
	 * "default" for yyyy-MM-dd before first use.
	 */
	public static String smDateFormat = "default";

	public static int smCall = 0; // 未接电话数

	public static int smSMS = 0; // 未读短信数

	public static int smBatteryState = 0; // 电池状态

	public static int smBatteryLevel = 0; // 电池电量等级

	public static int smLockBG = 0; // 0:全部背景，其他:全透明
	
	public static int smFlag = 0;
	
	public static int smY = 0;

	// ///////////////// Data Members ////////////////////
	private boolean mIsDisplayDate = true;
	private boolean mIsquake = true;
	private DisplayMetrics mDm = null;

	private Context mContext = null;
	private int mWidth = 480;
	private int mHeight = 800;
	private int mIsTime24 = 0;
	private BroadcastReceiver mReceiver = null;
	private IntentFilter mIntentFilter = null;
	private CircuitryView mMainView = null;

	public RootView(Context context) {
		super(context);
		init(context);
	}

	public RootView(Context context, AttributeSet l) {
		this(context);
	}

	private void createReceiver() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					String date = Global.getDateTime(smDateFormat, mContext);
					String week = Global.getDateTime("EEEE", mContext);
					mMainView.setDate(date);
					mMainView.setWeek(week);
					mMainView.updateTime(mIsTime24);
				}
			}
		};
		mContext.registerReceiver(mReceiver, mIntentFilter);
	}

	/**
	 * Reads the screen size from the resource display metrics, publishes it to Global and adds the
	 * clock view to fill this frame. Global.setScale must run first because both the height and
	 * the CircuitryView constructor read Global.smScale: with a height of 800 and a scale of 1.5,
	 * sScreenHeight is (int)(800 - 37.5) = 762.
	 */
	private void init(Context context) {
		mContext = context;

		mDm = new DisplayMetrics();
		mDm = context.getResources().getDisplayMetrics();
		mWidth = mDm.widthPixels;
		mHeight = mDm.heightPixels;
		Global.setScale(context);
		Global.sScreenWidth = mWidth;
		Global.sScreenHeight = (int) (mHeight - 25.0f * Global.smScale);

		mMainView = new CircuitryView(mContext, Global.smScale, this);
		addView(mMainView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
	}

	/**
	 * A null bundle changes nothing. The date format is normalised before the first getDateTime
	 * call, so the view always gets a real pattern. The receiver registered here then repeats the
	 * same date, weekday and time refresh each minute.
	 */
	public void onStart(Bundle bundle) {
		if (bundle != null) {
			mIsDisplayDate = bundle.getBoolean("isdisplaydate");
			smDateFormat = bundle.getString("dateformat");
			bundle.getBoolean("islocksound");
			bundle.getBoolean("isunlocksound");
			mIsquake = bundle.getBoolean("isquake");
			bundle.getString("name");
			mIsTime24 = bundle.getInt("istime24");
			smCall = bundle.getInt("call");
			smSMS = bundle.getInt("sms");
			smBatteryState = bundle.getInt("batterystate");
			smBatteryLevel = bundle.getInt("batterylevel");
			smLockBG = bundle.getInt("lockbg");

			updateBG(smLockBG);

			if (smDateFormat.equalsIgnoreCase("default")) {
				smDateFormat = "yyyy-MM-dd";
			}
			String date = Global.getDateTime(smDateFormat, mContext);
			String week = Global.getDateTime("EEEE", mContext);
			mMainView.setDate(date);
			mMainView.setWeek(week);
			mMainView.updateTime(mIsTime24);
			mMainView.setDataTimeVisible(mIsDisplayDate);
			
			updateBatteryLevel ( smBatteryLevel );
			updateBatteryState ( smBatteryState );
			
			// One receiver, however often the host starts the view; onDestroy unregisters it.
			if (mReceiver == null) {
				createReceiver ();
			}
			updateCall ( smCall );
			updateSMS ( smSMS );
		}
	}

	/**
	 * Applies one live change named by "type" with its int "param". Types other than the four
	 * listed are ignored. Battery values are also stored in the static fields, while call and SMS
	 * counts go only to the view.
	 */
	public void onMonitor(Bundle bundle) {
		if (bundle != null) {
			String type = bundle.getString("type");
			int value = bundle.getInt("param");
			
			if (type.equals("call")) {
				updateCall ( value );
			} else if (type.equals("sms")) {
				updateSMS ( value );
			} else if (type.equals("batterystate")) {
				smBatteryState = value;
				updateBatteryState ( value );
			} else if (type.equals("batterylevel")) {
				smBatteryLevel = value;
				updateBatteryLevel ( value );
			}			
		}
	}
	
	/**
	 * Mirrors visibility onto the child view; the null check covers calls that arrive before init
	 * has created it.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if ( mMainView != null ) {
			mMainView.setVisibility(visibility);
		}
	}	


	private void updateSMS ( int value ) {
		if ( mMainView != null ) {
			mMainView.updateSMS ( value );
		}		
	}
	private void updateCall ( int value ) {
		if ( mMainView != null ) {
			mMainView.updateCall ( value );
		}
	}
	/**
	 * Maps the host's battery state code to the charging indicator: only 1 shows it, and 0, 3 and
	 * any other code hide it.
	 */
	private void updateBatteryState ( int value ) {
		boolean bFlag = false;
		switch (value) {
		case 0:
			bFlag = false;
			break;

		// 正在充电
		case 1:
			bFlag = true;
			break;

		case 3:
			bFlag = false;
			break;

		default:
			break;
		}
		if ( mMainView != null )
			mMainView.showCharging ( bFlag );
	}
	
	private void updateBatteryLevel ( int value ) {
		if ( mMainView != null ) {
			mMainView.setBatteryLevel( value );
		}
	}
	
	public void onStop() {
	}

	/**
	 * Starts the child view's animation when the host resumes; onPause stops it again.
	 */
	public void onResume() {
		if ( mMainView != null ) {
			mMainView.startAnimaiton();
		}
	}

	public void onPause() {
		if ( mMainView != null ) {
			mMainView.stopAnimation();
		}

	}

	/**
	 * Drops the child view and unregisters the minute receiver; clearing mReceiver lets a later
	 * onStart register a fresh one.
	 */
	public void onDestroy() {
		removeAllViews();
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}



	/**
	 * Treats the callback data as a package name and hands it to AppUtil with no further extras.
	 */
	@Override
	public void handleUnlock(String data) {
		String packagename = data;
		AppUtil.sendUnlockWithIntent(mContext, packagename, null, null);
	}

	/**
	 * Vibrates only when the host's isquake setting was true in the last onStart.
	 */
	@Override
	public void handleReached() {
		if (mIsquake) {
			AppUtil.getvibrator(mContext);
		}
	}
	
	/**
	 * Type 0 uses the bundled bg drawable; any other value removes the background entirely.
	 */
	public void updateBG ( int type ) {
		if (type == 0) {
			setBackgroundResource(R.drawable.bg);
		} else {
			setBackgroundDrawable(null);
		}
	}
}
