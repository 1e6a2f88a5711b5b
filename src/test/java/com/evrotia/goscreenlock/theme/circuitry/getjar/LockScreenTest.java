/*
 * Robolectric tests that build a RootView inside a plain Activity and take its first child as the
 * CircuitryView. They drive the view through onStart settings bundles, onMonitor updates,
 * time-tick broadcasts, touch drags and onPause/onDestroy. Results are read from the view's fields
 * and from the broadcasts the application records. The drag helpers press on the knob, move,
 * release and then idle the main looper, so posted work has run before any assertion.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen as the host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class LockScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RootView root;
	private CircuitryView view;

	@Before
	public void setUp() {
		// UTC fixes how the SystemClock times set below map to clock digits: 11 * 60000 ms is
		// 00:11, and 940 * 60000 ms is 15:40.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RootView(host);
		host.setContentView(root);
		// The cast assumes RootView puts the CircuitryView at child index 0.
		view = (CircuitryView) root.getChildAt(0);
	}

	/**
	 * Builds the keys onStart reads. A batterystate of 1 turns on the charging display, and time24
	 * 0 selects the 12-hour clock while 1 selects 24-hour.
	 */
	private Bundle settings(boolean quake, int time24) {
		Bundle b = new Bundle();
		b.putBoolean("isdisplaydate", true);
		b.putString("dateformat", "default");
		b.putBoolean("isquake", quake);
		b.putInt("istime24", time24);
		b.putInt("call", 2);
		b.putInt("sms", 11);
		b.putInt("batterystate", 1);
		b.putInt("batterylevel", 75);
		return b;
	}

	@Test
	public void onStartShowsDateBadgesAndBatteryThenMonitorAndTickUpdateThem() {
		root.onStart(settings(true, 1));
		// Starting twice must still leave exactly one TIME_TICK receiver, as the next assertion
		// checks.
		root.onStart(settings(true, 1));
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);
		assertEquals(1, shadowOf(app).getReceiversForIntent(tick).size());
		assertEquals(Global.getDateTime("yyyy-MM-dd", app), view.mStrDate);
		assertEquals(Global.getDateTime("EEEE", app), view.mStrWeek);
		// The "default" dateformat resolves to yyyy-MM-dd, and that pattern is kept in the static
		// RootView.smDateFormat.
		assertEquals("yyyy-MM-dd", RootView.smDateFormat);
		assertEquals(2, view.mCall);
		assertEquals(11, view.mSMS);
		assertTrue(view.m_ShowCharging);
		assertEquals(75, view.m_batterLevel);
		assertNotNull(root.getBackground());

		Bundle call = new Bundle();
		call.putString("type", "call");
		call.putInt("param", 5);
		root.onMonitor(call);
		Bundle state = new Bundle();
		state.putString("type", "batterystate");
		state.putInt("param", 3);
		// A batterystate of 3 clears m_ShowCharging, which was set by the start value of 1.
		root.onMonitor(state);
		Bundle level = new Bundle();
		level.putString("type", "batterylevel");
		level.putInt("param", 20);
		root.onMonitor(level);
		assertEquals(5, view.mCall);
		// A count of 120 is stored unchanged; no cap shows in mCall.
		call.putInt("param", 120);
		root.onMonitor(call);
		assertEquals(120, view.mCall);
		assertFalse(view.m_ShowCharging);
		// The batterylevel update lands in the static smBatteryLevel.
		assertEquals(20, RootView.smBatteryLevel);

		// Clearing the date forces the tick to recompute it.
		view.mStrDate = null;
		app.sendBroadcast(tick);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Global.getDateTime("yyyy-MM-dd", app), view.mStrDate);
		root.onPause();
		// After onDestroy the root has no children and the tick receiver is unregistered.
		root.onDestroy();
		assertEquals(0, root.getChildCount());
		assertEquals(0, shadowOf(app).getReceiversForIntent(tick).size());
	}

	@Test
	public void twelveHourClockTurnsAfternoonAndMidnightIntoTwelveHourDigits() throws Exception {
		root.onStart(settings(true, 0));
		// At 00:11 the 12-hour clock shows 12:11, so the hour digits are 1 and 2 and both minute
		// digits are 1.
		SystemClock.setCurrentTimeMillis(11 * 60_000L);
		view.updateTime(0);
		assertSame(digit(view.mHoursView, 1), shown(view.mTime[0]));
		assertSame(digit(view.mHoursView, 2), shown(view.mTime[1]));
		// Two equal digits keep their own places.
		assertNotEquals(view.mTime[2].getRect(), view.mTime[3].getRect());
		// At 15:40, updateTime(0) shows the hours as 03, while updateTime(1) shows the same time
		// as 15.
		SystemClock.setCurrentTimeMillis((15 * 60 + 40) * 60_000L);
		view.updateTime(0);
		assertSame(digit(view.mHoursView, 0), shown(view.mTime[0]));
		assertSame(digit(view.mHoursView, 3), shown(view.mTime[1]));
		assertSame(digit(view.mMinutesView, 4), shown(view.mTime[2]));
		assertSame(digit(view.mMinutesView, 0), shown(view.mTime[3]));
		view.updateTime(1);
		assertSame(digit(view.mHoursView, 1), shown(view.mTime[0]));
		assertSame(digit(view.mHoursView, 5), shown(view.mTime[1]));
		// The digit drawables come from the hourN and minN resources, indexed by digit.
		assertEquals(R.drawable.hour5, shadowOf(view.mHoursView[5]).getCreatedFromResId());
		assertEquals(R.drawable.min4, shadowOf(view.mMinutesView[4]).getCreatedFromResId());
	}

	/**
	 * assertSame on these bitmaps checks that the exact digit drawable is shown, not just an equal
	 * one.
	 */
	private static android.graphics.Bitmap digit(android.graphics.drawable.Drawable[] set, int n) {
		return ((android.graphics.drawable.BitmapDrawable) set[n]).getBitmap();
	}

	/**
	 * Reads Image's private mImg by reflection to get the bitmap it currently draws.
	 */
	private static android.graphics.Bitmap shown(Image image) throws Exception {
		java.lang.reflect.Field field = Image.class.getDeclaredField("mImg");
		field.setAccessible(true);
		return ((android.graphics.drawable.BitmapDrawable) field.get(image)).getBitmap();
	}

	@Test
	public void aLightPathThatDoublesBackRunsToItsEndAndReportsIt() {
		List<Integer> finished = new java.util.ArrayList<Integer>();
		// The points go down, then right, then back up. After 50 draws the callback must have
		// received the path id 7 exactly once.
		Path path = new Path(7, finished::add);
		path.moveTo(10, 10);
		path.lineTo(10, 30);
		path.lineTo(30, 30);
		path.lineTo(30, 10);
		path.setPathImg(new Image(app, R.drawable.line_up));
		path.start();
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888));
		Image light = new Image(app, R.drawable.light);
		for (int i = 0; i < 50; i++) {
			path.draw(canvas, light);
		}
		assertEquals(java.util.Arrays.asList(7), finished);
	}

	private void drag(float x, float y) {
		float cx = view.m_fCenterX;
		float cy = view.m_fCenterY;
		// The press lands 145 units above the center, scaled by Global.smScale / 1.5, where the
		// knob is expected at rest.
		touch(MotionEvent.ACTION_DOWN, cx, cy - 145 * Global.smScale / 1.5f);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * The latest broadcast must be ACTION_UNLOCK; its "intent" extra names the target, or is null
	 * when there is none.
	 */
	private String unlockTarget() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(AppUtil.ACTION_UNLOCK, last.getAction());
		return last.getStringExtra("intent");
	}

	@Test
	public void draggingTheKnobIntoAZoneUnlocksWithItsTarget() {
		root.onStart(settings(true, 1));
		float cx = view.m_fCenterX;
		float cy = view.m_fCenterY;
		// Right of center unlocks to "sms", below and right gives "phone", and left unlocks with
		// no target.
		drag(cx + 150, cy);
		assertEquals("sms", unlockTarget());
		// A later tap off the knob does not unlock again.
		int unlocks = shadowOf(app).getBroadcastIntents().size();
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertEquals(unlocks, shadowOf(app).getBroadcastIntents().size());
		drag(cx + 60, cy + 150);
		assertEquals("phone", unlockTarget());
		int before = shadowOf(app).getBroadcastIntents().size();
		drag(cx - 150, cy);
		assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());
		assertNull(unlockTarget());
		// With isquake true, the unlock also starts the vibrator.
		ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
	}

	@Test
	public void lettingGoOutsideAZoneSpringsBackWithoutUnlocking() {
		root.onStart(settings(false, 1));
		int before = shadowOf(app).getBroadcastIntents().size();
		// Releasing above the center is outside every zone, so m_fDegree returns to 0 and nothing
		// is broadcast.
		drag(view.m_fCenterX + 10, view.m_fCenterY - 150);
		assertEquals(0f, view.m_fDegree, 0f);
		assertEquals(before, shadowOf(app).getBroadcastIntents().size());

		// A drag that starts off the knob does nothing, wherever it ends.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, view.m_fCenterX + 150, view.m_fCenterY);
		assertEquals(0f, view.m_fDegree, 0f);
		// isquake is false here, so no vibration is expected.
		ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE));
		assertFalse(vibrator.isVibrating());
	}
}
