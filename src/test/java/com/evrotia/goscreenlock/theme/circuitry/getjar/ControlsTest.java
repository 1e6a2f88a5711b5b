/*
 * Checks the lock-screen controls: ClockComponent's date line under each RootView.smDateFormat,
 * TimeView's width built from digit, colon and AM/PM images, and AlphaTextView's width with and
 * without an icon. Expected values come from the current time and the real bitmap widths rather
 * than fixed numbers, so they hold on any day.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The clock controls. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the shared static format, draws once so the clock fills its private mdate, and reads it
	 * by reflection; the static must be put back afterwards, as the test does.
	 */
	private String dateLine(String format) throws Exception {
		RootView.smDateFormat = format;
		ClockComponent clock = new ClockComponent(app, 0, 20, 100, 30);
		clock.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		java.lang.reflect.Field field = ClockComponent.class.getDeclaredField("mdate");
		field.setAccessible(true);
		return (String) field.get(clock);
	}

	@Test
	public void clockComponentFollowsTheDateFormat() throws Exception {
		android.text.format.Time t = new android.text.format.Time();
		t.setToNow();
		String weekday = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
				"Saturday" }[t.weekDay];
		String yy = String.valueOf(t.year).substring(2);
		// Time's month runs from 0, hence the + 1; yy is the year without its first two digits.
		String mm = String.format("%02d", t.month + 1);
		String dd = String.format("%02d", t.monthDay);
		assertEquals(t.year + "-" + mm + "-" + dd + " " + weekday, dateLine("default"));
		assertEquals(dd + "/" + mm + "/" + t.year + " " + weekday, dateLine("dd/MM/yyyy"));
		assertEquals(yy + "." + mm + "." + dd + " " + weekday, dateLine("yy.MM.dd"));
		// A format the clock does not know gives an empty line.
		assertEquals("", dateLine("unknown"));
		RootView.smDateFormat = "default";
	}

	@Test
	public void timeViewLaysOutDigitImagesAndAmPm() {
		// The last argument picks the mode: with 0 the time carries an AM/PM image, with 1 it does
		// not.
		TimeView view = new TimeView(app, "num", 0);
		int digit = ((android.graphics.drawable.BitmapDrawable) Global.getDrawable(app, "num_0")).getBitmap().getWidth();
		int colon = ((android.graphics.drawable.BitmapDrawable) Global.getDrawable(app, "num_dot")).getBitmap().getWidth();
		int pm = ((android.graphics.drawable.BitmapDrawable) Global.getDrawable(app, "num_pm")).getBitmap().getWidth();
		view.setTime("09:45 PM");
		// "09:45 PM" draws four digits, one colon and one PM image.
		assertEquals(4 * digit + colon + pm, view.getViewWidth());
		TimeView view24 = new TimeView(app, "num", 1);
		view24.setTime("21:45");
		assertEquals(4 * digit + colon, view24.getViewWidth());
		assertNull(Global.getDrawable(app, "num_nothing"));
	}

	@Test
	public void alphaTextViewMeasuresTextWithItsIcon() {
		AlphaTextView view = new AlphaTextView(app);
		view.setText("Slide");
		int textOnly = view.getViewWidth();
		assertTrue(textOnly > 0);
		AlphaTextView withIcon = new AlphaTextView(app);
		withIcon.setDrawable(Global.getDrawable(app, "lock"));
		withIcon.setText("Slide");
		int icon = ((android.graphics.drawable.BitmapDrawable) Global.getDrawable(app, "lock")).getBitmap().getWidth();
		// The icon adds its own width plus a 5 pixel gap to the text width.
		assertEquals(textOnly + icon + 5, withIcon.getViewWidth());
		withIcon.setAlpha(-3);
		// A negative alpha ends up as 0 in the font colour.
		assertEquals(0, android.graphics.Color.alpha(withIcon.getFontColor()));
		withIcon.setLightMarquee(true);
		// Drawing with the marquee on must complete without throwing.
		withIcon.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
	}
}
