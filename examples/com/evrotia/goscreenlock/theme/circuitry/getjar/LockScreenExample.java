/*
 * Plays the lock-screen host. A plain Activity holds RootView, hands it a settings Bundle through
 * onStart, then resumes it, and registers for AppUtil.ACTION_UNLOCK. RootView's first child is
 * read as a CircuitryView so its date, call and SMS fields can be printed, and the screen is drawn
 * to a PNG. A synthetic down, move, move, up drag is then dispatched to that view. Pausing and
 * idling the main looper let the unlock broadcast arrive, and its "intent" extra is printed.
 * writePng is public and static, and the other two starts call it too. The fixed qualifiers keep
 * the screen size, and so the touch points, the same on every run.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start 2: plays the lock-screen host's part. It puts RootView in a window, hands it the
 * settings bundle, resumes it, drags the ring knob into the unlock zone and receives the unlock
 * broadcast. Run: mvn -q test -Dtest=LockScreenExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class LockScreenExample {

	@Test
	public void run() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous receiver write a result from inside. It stays
		// null if no unlock broadcast arrives.
		final String[] unlock = { null };
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				unlock[0] = "unlock, then open: " + intent.getStringExtra("intent");
			}
		}, new IntentFilter(AppUtil.ACTION_UNLOCK));

		RootView root = new RootView(host);
		host.setContentView(root);
		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putString("dateformat", "default");
		settings.putBoolean("isquake", true);
		settings.putInt("istime24", 0);
		settings.putInt("call", 3);
		settings.putInt("sms", 12);
		settings.putInt("batterystate", 1);
		settings.putInt("batterylevel", 64);
		settings.putInt("lockbg", 0);
		// Settings go in through onStart, then onResume follows, the order a host would use.
		root.onStart(settings);
		root.onResume();

		// Relies on RootView's first child being the CircuitryView; otherwise this cast throws.
		CircuitryView view = (CircuitryView) root.getChildAt(0);
		int width = host.getResources().getDisplayMetrics().widthPixels;
		int height = host.getResources().getDisplayMetrics().heightPixels;
		// Captured before the drag, so the PNG shows the locked screen.
		File png = writePng(root, width, height, "target/lock-screen.png");

		System.out.println("Lock screen " + width + "x" + height + " px");
		System.out.println("  date: " + view.mStrDate + ", weekday: " + view.mStrWeek);
		System.out.println("  12 h clock, " + (view.mCall) + " missed calls, " + view.mSMS
				+ " unread SMS, battery 64% charging");

		// Drag the knob from its start area round to the left, into the unlock zone.
		float cx = view.m_fCenterX;
		float cy = view.m_fCenterY;
		// The press lands 115 * smScale / 1.5 px above the centre. With smScale at 1.5, that is
		// exactly 115 px.
		touch(view, MotionEvent.ACTION_DOWN, cx, cy - 115 * Global.smScale / 1.5f);
		// The two moves carry the finger from up-left of the centre to 150 px left of it, at the
		// centre's height, where it is released.
		touch(view, MotionEvent.ACTION_MOVE, cx - 60, cy - 100);
		touch(view, MotionEvent.ACTION_MOVE, cx - 150, cy);
		touch(view, MotionEvent.ACTION_UP, cx - 150, cy);
		// Broadcasts are delivered on the main looper, so the receiver only runs once it is idled.
		root.onPause();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  host received: " + unlock[0]);
		System.out.println("  screen written to " + png.getAbsolutePath());
		root.onDestroy();
	}

	/** Lays the view out at the given size, draws it and writes it as a PNG; the starts share it. */
	public static File writePng(View view, int width, int height, String path) throws IOException {
		// EXACTLY specs force the given size, whatever the view's layout params ask for.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		// At the configured 480x800 px, the ARGB_8888 bitmap holds 480 * 800 * 4 = 1,536,000
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File png = new File(path);
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both set to the current uptime, fresh for each call.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to MotionEvent's pool once it has been dispatched.
		event.recycle();
	}
}
