/*
 * Drives the GO coins purchase screen end to end under Robolectric. It starts a GoCoinsServer and
 * stores its URL as the SDK's "server" setting, then configures GoOfferesPage with a key pair, a
 * product and a listener, and calls showPage. The Intent that showPage records is used to build
 * GoOfferesSdkActivity by hand. The test then idles the main looper until the visible text
 * contains "+", prints that text and writes a PNG of the decor view. The server must be started
 * and stored before showPage, because every request builds its address from that setting.
 */
package com.evrotia.go.sdk.offeres;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.util.CoinStore;
import com.evrotia.goscreenlock.theme.circuitry.getjar.LockScreenExample;

import java.io.File;

import gocoins.GoCoinsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start 3: a host app sells a product for GO coins through GoOfferesPage, against the GO coins
 * stand-in. The user has no coins, so the screen shows the offers that earn them.
 * Run: mvn -q test -Dtest=GoCoinsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoCoinsExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GoCoinsServer server = GoCoinsServer.start();
		// Each request's URL is this value with the request's path appended, so it has to be in
		// place before the page asks for anything.
		CoinStore.put(app, "server", server.url());

		GoOfferesPage page = GoOfferesPage.getInstances(app);
		page.setKey("demo-key", "demo-secret");
		page.setProduct(new Product("theme-pro", "Circuitry Pro", "All the circuit colours, no ads",
				60, true, false,
				com.evrotia.goscreenlock.theme.circuitry.getjar.R.drawable.discount_icon));
		page.setOfferesCallBack(new IGoOfferesPlayOffListener() {
			@Override
			public void onPlayoff(Product product, int code) {
				System.out.println("  listener: " + product.getProductName() + " -> code " + code);
			}
		});
		page.showPage();
		// Robolectric records the started Intent instead of launching it, so the activity is built
		// from that Intent below.
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<GoOfferesSdkActivity> controller =
				Robolectric.buildActivity(GoOfferesSdkActivity.class, intent).setup();
		GoOfferesSdkActivity activity = controller.get();
		View screen = activity.getWindow().getDecorView();
		// Polls up to 300 times at 20 ms, about 6 s in all, idling the main looper each pass so
		// posted replies reach the screen. The loop ends on timeout without failing, even if "+"
		// never shows.
		for (int i = 0; i < 300 && !text(screen).contains("+"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more wait and idle lets work that arrives after the "+" settle before the capture.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("GO coins screen shows:");
		System.out.println("  " + text(screen));
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		File png = LockScreenExample.writePng(screen, width, height, "target/go-coins.png");
		System.out.println("  screen written to " + png.getAbsolutePath());
		System.out.println("Leaving the screen:");
		// Runs the rest of the activity lifecycle before the server is stopped.
		controller.pause().stop().destroy();
		server.stop();
	}

	/** The texts of the shown views, in order. */
	private static String text(View view) {
		// Hidden or gone subtrees contribute nothing, so the result reflects only what is on
		// screen.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder all = new StringBuilder();
		// Text views with empty text are skipped. Each other one adds "[text] ", in depth-first
		// child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
