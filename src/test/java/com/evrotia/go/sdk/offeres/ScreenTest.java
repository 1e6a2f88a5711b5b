/*
 * Drives the purchase screen end to end: GoOfferesPage is configured, showPage starts
 * GoOfferesSdkActivity, and Robolectric builds that activity from the captured intent; it then
 * logs in, loads product and offers from the GO coins test server and reports results through the
 * page callback into codes. Views are found by tag, and since loading finishes off the test
 * thread, checks wait through await for the expected state. Each test closes a screen with pause,
 * stop and destroy before opening another; an unpaid screen reports 5 on the way out, which is why
 * the purchase test expects 4, 5, 1.
 */
package com.evrotia.go.sdk.offeres;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.net.NetworkImageFetcher;
import com.evrotia.go.sdk.offeres.protocol.RequestFactory;
import com.evrotia.go.sdk.offeres.request.LoginRequest;
import com.evrotia.go.sdk.offeres.request.AccountFetcher;
import com.evrotia.go.sdk.offeres.util.CoinStore;
import com.evrotia.go.sdk.offeres.view.RecycleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gocoins.GoCoinsServer.Failure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GoOfferesPage and the purchase screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends SdkTestSupport {
	/**
	 * Every code the page callback receives, in order; tests compare whole lists, so an extra or
	 * missing report fails them.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * Kept to drive the lifecycle; activity is reread from it after recreate, which replaces the
	 * instance.
	 */
	private ActivityController<GoOfferesSdkActivity> controller;
	private GoOfferesSdkActivity activity;

	private GoOfferesPage page(long price) {
		// The support class clears the shared instance before each test, so only the settings made
		// here carry into the screen showPage starts.
		GoOfferesPage page = GoOfferesPage.getInstances(app);
		page.setKey("key", "secret");
		page.setProduct(new Product("gold", "Gold pack", "Shiny", price, true, false, 0));
		page.setOfferesCallBack((product, code) -> codes.add(code));
		return page;
	}

	private void open(Intent intent) {
		// setup runs create, start and resume, so the screen begins loading at once.
		controller = Robolectric.buildActivity(GoOfferesSdkActivity.class, intent).setup();
		activity = controller.get();
	}

	private void launch(long price) {
		// showPage only records the start on the shadow application; the activity is built from
		// that intent in open, so launch waits for nothing.
		page(price).showPage();
		open(shadowOf(app).getNextStartedActivity());
	}

	/** Opens the screen as showPage does and waits for the product to show. */
	private void show(long price) throws Exception {
		launch(price);
		// Also returns once the screen finishes by itself, as it does when the offers cannot cover
		// the price, so those tests do not time out here.
		await(() -> text("product_prices").length() > 0 || activity.isFinishing());
	}

	private View view(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	private String text(String tag) {
		return ((TextView) view(tag)).getText().toString();
	}

	private int shown(String tag) throws Exception {
		// Waits for the adapter to fill, then gives its count only if the list is visible and -1
		// otherwise; a hidden list holding two offers yields -1, never 2.
		await(() -> ((AbsListView) view(tag)).getAdapter().getCount() > 0);
		return view(tag).getVisibility() == View.VISIBLE ? ((AbsListView) view(tag)).getAdapter().getCount() : -1;
	}

	private void addAccounts(String... names) {
		for (String name : names) {
			// Accounts of the "com.google" type are the ones the screen picks from or offers in
			// its chooser.
			shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
		}
	}

	@Test
	public void showPageOpensTheScreenAndRefusesWhatIsMissing() throws Exception {
		GoOfferesPage page = GoOfferesPage.getInstances(app);
		assertNotNull(GoOfferesPage.getGoOfferesIcon(app));
		String[] refusals = new String[3];
		// Each pass calls showPage once and then supplies one more input: pass 0 adds the
		// callback, pass 1 blanks the key and sets a product, so pass 2 fails on the key alone.
		for (int i = 0; i < 3; i++) {
			try {
				page.showPage();
			} catch (RuntimeException e) {
				refusals[i] = e.getMessage();
			}
			if (i == 0) {
				page.setOfferesCallBack((product, code) -> codes.add(code));
			} else {
				// Blanks the key the support class saved, so the check on the key is what remains
				// to fail.
				CoinStore.put(app, "mAppKey", "");
				page.setProduct(new Product("gold", "Gold pack", "", 5, true, false, 0));
			}
		}
		assertEquals(Arrays.asList("the IGoOfferesPlayOffListener is null", "the products is null",
				"the dev key is null"), Arrays.asList(refusals));

		// The third argument reaches later login requests as incomeType in the POST body, as the
		// assert below checks.
		page.setKey("key", "secret", "referral-7");
		page.showPage();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GoOfferesSdkActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(RequestFactory.buildPostData(new LoginRequest(app, new AccountFetcher(app, "")))
				.contains("\"incomeType\":\"referral-7\""));
	}

	@Test
	public void oneAccountIsUsedAndTheLoginStoresTheUser() throws Exception {
		addAccounts("ann@example.com");
		server.setCoins("ann@example.com", 70);
		show(60);
		assertEquals("My GO coins : 70", text("header_right_text"));
		assertEquals("Gold pack", text("product_title"));
		assertEquals("60", text("product_prices"));
		assertTrue(view("product_btn_buy").isEnabled());
		// With 70 coins against a price of 60 the buy button is on and the offer grid stays
		// hidden.
		assertEquals(View.GONE, view("layout_view").getVisibility());
		assertEquals(70, CoinStore.getInt(app, "usercoin"));
	}

	@Test
	public void severalAccountsAreOfferedAndThePickIsSavedWhileNoneLogsInWithAnEmptyName() throws Exception {
		addAccounts("ann@example.com", "bob@example.com");
		server.setCoins("bob@example.com", 90);
		launch(60);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please choose the account", shadowOf(chooser).getTitle());
		// Item 1 is the second account added, whose server balance is 90.
		shadowOf(chooser).clickOnItem(1);
		await(() -> text("header_right_text").equals("My GO coins : 90"));
		assertEquals("bob@example.com", CoinStore.getString(app, "account"));
		// The chosen account outlives this screen in CoinStore under "account".
		controller.pause().stop().destroy();

		// The saved account is used without asking.
		ShadowDialog.reset();
		show(60);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("My GO coins : 90", text("header_right_text"));
	}

	@Test
	public void noAccountLogsInWithAnEmptyName() throws Exception {
		show(60);
		assertEquals("My GO coins : 0", text("header_right_text"));
		// Even with no account the login creates a user, with 0 coins and a positive id.
		assertTrue(CoinStore.getInt(app, "userid") > 0);
	}

	@Test
	public void tooFewCoinsShowTheShortfallAndTheOffersNotInstalled() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.racer";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// With 0 coins the shortfall is 50 − 0 = 50, so buying is off and offers are shown
		// instead.
		show(50);
		assertEquals("You need : 50", text("product_sub_prices"));
		assertFalse(view("product_btn_buy").isEnabled());
		// Two offers are shown, while the earlier test loaded three; the installed package's offer
		// is the one left out.
		assertEquals(2, shown("layout_view"));
		assertEquals(View.GONE, view("layout_listview").getVisibility());
		controller.pause().stop().destroy();

		// With these terms the same two offers move from the grid to the list view.
		server.setTerms(0, 1);
		show(50);
		assertEquals(2, shown("layout_listview"));
		assertEquals(View.GONE, view("layout_view").getVisibility());
	}

	@Test
	public void aShortfallTheOffersCannotCoverClosesWithFourAndTypeOneClosesWithTwo() throws Exception {
		// 500 coins cannot be covered by the offers, so the screen closes itself and reports 4.
		show(500);
		await(() -> activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(4), codes);

		// After setTerms(1, 2) even a price of 60 closes the screen, this time with 2, appended
		// after the earlier 4.
		server.setTerms(1, 2);
		show(60);
		await(() -> activity.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList(4, 2), codes);
	}

	@Test
	public void purchasePaysAndClosesOrIsRefused() throws Exception {
		addAccounts("ann@example.com");
		server.setCoins("ann@example.com", 100);
		show(60);
		// Only the server's balance drops, so the screen still enables buying but the payment is
		// refused.
		server.setCoins("ann@example.com", 10);
		view("product_btn_buy").performClick();
		assertEquals("Please wait..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		await(() -> codes.contains(4));
		assertEquals("Sorry, can't buy", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		controller.pause().stop().destroy();
		server.setCoins("ann@example.com", 100);
		show(60);
		view("product_btn_buy").performClick();
		await(() -> activity.isFinishing());
		controller.pause().stop().destroy();
		// 4 is the refusal, 5 the first screen closed unpaid, 1 the successful payment.
		assertEquals(Arrays.asList(4, 5, 1), codes);
		// 100 coins minus the price of 60 leaves 40, which the toast repeats.
		assertEquals(40, server.coins("ann@example.com"));
		assertEquals("Purchase successfully\uff0cYou have 40 GO coins left", ShadowToast.getTextOfLatestToast());
	}

	private void click(int position) throws Exception {
		shown("layout_view");
		AbsListView grid = (AbsListView) view("layout_view");
		// No child view is passed; the position doubles as the item id.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void offerClicksOpenPlayOrTheLinkAndAreReported() throws Exception {
		show(60);
		click(1);
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(server.url() + "/news", link.getDataString());
		// Each opened offer is reported to the server, which lets the test count reports.
		await(() -> server.reports().size() == 1);
		click(0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.vending", play.getPackage());
		await(() -> server.reports().size() == 2);
		// Reports are recorded in click order: the link offer first, then the store offer.
		assertEquals(Arrays.asList("a000 com.example.news 1", "a000 com.example.racer 0"), server.reports());

		// From here an intent that resolves to no activity fails to start, so the store offer
		// cannot open and the screen shows a toast instead.
		shadowOf(app).checkActivities(true);
		click(2);
		assertEquals("You need install google play first", ShadowToast.getTextOfLatestToast());
		// Gives a stray report time to arrive before the count is checked, since none must be
		// sent.
		settle();
		assertEquals(2, server.reports().size());
	}

	@Test
	public void backAsksAndExitReportsFive() throws Exception {
		show(60);
		// Rotating rebuilds the screen and reports nothing.
		controller.recreate();
		activity = controller.get();
		await(() -> text("product_prices").length() > 0);
		assertEquals(0, codes.size());
		view("header_left_btn").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Not purchasing by GO coins?", shadowOf(dialog).getMessage());
		// The negative button dismisses the question and keeps the screen open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(activity.isFinishing());

		// The back key raises the same question; its positive button closes the screen.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// The single 5 is checked after destroy; the message shows any other codes if it fails.
		assertEquals(codes.toString(), Arrays.asList(5), codes);
	}

	private void retry(String message) throws Exception {
		// The error view appears only after the failed request is answered, hence the wait.
		await(() -> view("framework_loading_error_view").getVisibility() == View.VISIBLE);
		assertEquals(message, text("framework_loading_error_textview"));
		view("framework_loading_error_btn_view").performClick();
		// Retry sends the request again; the test server has no more failures queued, so the
		// product loads.
		await(() -> text("product_prices").length() > 0);
	}

	@Test
	public void networkTroubleShowsItsMessageAndRetrySendsAgain() throws Exception {
		server.failNext(Failure.ERROR);
		launch(60);
		// An ERROR reply shows the maintenance message.
		retry("Under Maintenance \n come back soon");
		controller.pause().stop().destroy();

		server.failNext(Failure.HTTP_500);
		launch(60);
		// An HTTP 500 shows the time-out message.
		retry("Connection time out");
		controller.pause().stop().destroy();

		// A text reply is sent again once; the second one shows the message.
		server.failNext(Failure.TEXT);
		show(60);
		// One text reply alone never reaches the error view; the screen loads the product.
		assertEquals("60", text("product_prices"));
		controller.pause().stop().destroy();
		server.failNext(Failure.TEXT, Failure.TEXT);
		launch(60);
		retry("Under Maintenance \n come back soon");
		controller.pause().stop().destroy();

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// Without an active network the screen shows "No connection"; the network is given back
		// before retry so the retry can load.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch(60);
		shadowOf(cm).setActiveNetworkInfo(network);
		retry("No connection");
		controller.pause().stop().destroy();

		// A retried payment that is refused goes back to the product, not to the loading view.
		addAccounts("ann@example.com");
		server.setCoins("ann@example.com", 30);
		// 30 coins cover the price of 26, so buying is enabled before the server's balance drops
		// to 7.
		show(26);
		server.setCoins("ann@example.com", 7);
		// The payment request then fails with 500, showing the error view over the progress
		// dialog, which is dismissed before retry.
		server.failNext(Failure.HTTP_500);
		view("product_btn_buy").performClick();
		await(() -> view("framework_loading_error_view").getVisibility() == View.VISIBLE);
		ShadowDialog.getLatestDialog().dismiss();
		view("framework_loading_error_btn_view").performClick();
		// The retried payment is refused with 4; the loading view must be gone and the product
		// showing again.
		await(() -> codes.contains(4));
		assertEquals("Sorry, can't buy", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view("framework_loading_view").getVisibility());
		assertTrue(view("product_title").isShown());
	}

	@Test
	public void offerImagesSurviveAFailedFetchBytesThatAreNoImageAndLeavingTheWindow() throws Exception {
		show(60);
		shown("layout_view");
		String url = server.url() + "/images/grid_racer.png?again";
		// A failed fetch of an offer image, passed to the screen's error handler, must not stop a
		// later fetch of the same address from returning something.
		DownloadProgress failed = new DownloadProgress(new DownloadRequest(activity, 513, url));
		failed.exception = new IOException("reset");
		activity.onResponseError(failed, 0);
		assertNotNull(new NetworkImageFetcher().fetch(activity, 513, url));

		// A reply that is no image keeps the placeholder; a device decodes it to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String page = server.url() + "/news";
		new NetworkImageFetcher().fetch(new DownloadRequest(activity, 513, page));
		RecycleImageView image = new RecycleImageView(activity, null);
		image.loadImage(activity, page, true);
		assertNotNull(image.getDrawable());

		// The grid leaves the window and comes back: no image still holds a bitmap released on
		// the way out, which drawing would fail on.
		ViewGroup grid = (ViewGroup) view("layout_view");
		ViewGroup parent = (ViewGroup) grid.getParent();
		// Removing and re-adding the grid takes its children out of the window and back.
		parent.removeView(grid);
		parent.addView(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			android.graphics.drawable.Drawable shown = ((ImageView) grid.getChildAt(i).findViewWithTag("offer_image")).getDrawable();
			// Each offer image is either empty or holds a bitmap that was not recycled on the way
			// out.
			assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
		}
		// Guards against the loop passing only because the grid had no children.
		assertTrue(grid.getChildCount() > 0);
	}

	@Test
	public void reopeningWithoutAProductRebuildsItFromTheStoredFields() throws Exception {
		show(60);
		// An intent with no product extras, opened while the first screen's fields are still
		// stored, rebuilds the same product.
		open(new Intent(app, GoOfferesSdkActivity.class));
		await(() -> text("product_prices").length() > 0);
		assertEquals("Gold pack", text("product_title"));
		controller.pause().stop().destroy();

		// Once the screen was closed, nothing is stored and it closes at once.
		open(new Intent(app, GoOfferesSdkActivity.class));
		assertTrue(activity.isFinishing());
		assertEquals("The operation timed out please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOfferBecomingActiveRefreshesTheScreen() throws Exception {
		show(60);
		// Changes only the stored balance; the broadcast below makes the screen reread it.
		CoinStore.put(app, "usercoin", 75);
		app.sendBroadcast(new Intent("app ative"));
		// 75 coins now cover the price of 60, so the buy button turns on.
		await(() -> text("header_right_text").equals("My GO coins : 75"));
		assertTrue(view("product_btn_buy").isEnabled());
	}
}
