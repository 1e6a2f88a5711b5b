/*
 * Drives login, offer loading and payment straight through a RequestManager on its own thread,
 * with no screen, and checks how each kind of server or network failure is reported. The @Before
 * method starts the manager with a callback that turns each outcome into one item on the events
 * queue: the reply JSON, "error <code>", "text", the exception, or "no connection". send queues
 * one POST and blocks for the next item, so requests must go one at a time and each must yield
 * exactly one event. @After stops the manager.
 */
package com.evrotia.go.sdk.offeres;

import android.net.ConnectivityManager;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.PlayOffInfo;
import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.bean.UserInfoHelper;
import com.evrotia.go.sdk.offeres.data.UserInfoSaver;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.net.RequestManager;
import com.evrotia.go.sdk.offeres.net.RequestMethod;
import com.evrotia.go.sdk.offeres.protocol.NetCallback;
import com.evrotia.go.sdk.offeres.protocol.RequestFactory;
import com.evrotia.go.sdk.offeres.request.AccountFetcher;
import com.evrotia.go.sdk.offeres.request.LoginRequest;
import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.request.PaymentRequest;
import com.evrotia.go.sdk.offeres.request.ProductRequest;
import com.evrotia.go.sdk.offeres.util.CoinStore;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import gocoins.GoCoinsServer.Failure;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, offers, payment and server errors below the screen: requests through RequestManager
 * against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends SdkTestSupport {
	/**
	 * Written from the manager's thread and read by send on the test thread; the blocking queue is
	 * what lets send wait for the reply.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private RequestManager manager;

	@Before
	public void startManager() {
		manager = new RequestManager(new NetCallback() {
			// Start, end and partial-data notices add nothing to the queue, so each request leaves
			// only the one event from the handlers below.
			public void onRequestStart(DownloadRequest r, double t) {}
			public void onRequestEnd(DownloadRequest r, double t) {}
			public void onResponseData(DownloadProgress p) {}
			public void onResponse(DownloadProgress p, double t) {
				// Passing this callback in is how a parsed reply comes back as onRequestJson,
				// onRequestError or onRequestText, which the failure test relies on.
				RequestFactory.parseResponse(p, this);
			}
			public void onNoConnection(DownloadRequest r, double p) {
				events.add("no connection");
			}
			public void onResponseError(DownloadProgress p, double t) {
				// A transport failure, such as the HTTP 500 case, is queued as the exception
				// object itself, hence the instanceof check in the failure test.
				events.add(p.exception);
			}
			public void onRequestJson(DownloadRequest r, JSONObject json) {
				events.add(json);
			}
			public void onRequestError(DownloadRequest r, int code, String message) {
				events.add("error " + code);
			}
			public void onRequestText(DownloadRequest r, String text) {
				events.add("text");
			}
		});
		// The manager serves its queue on this thread; addRequest only queues, so without it
		// running every send would time out.
		new Thread(manager).start();
	}

	@After
	public void stopManager() {
		manager.stop();
	}

	private Object send(int type, RequestParams params) throws Exception {
		DownloadRequest request = new DownloadRequest(app, type, params.getUrl());
		request.method = RequestMethod.doPost;
		request.postData = RequestFactory.buildPostData(params);
		manager.addRequest(request);
		// poll returns null after ten seconds, so assertNotNull turns a hang into a failure
		// instead of a null cast later.
		Object event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	private PlayOffInfo loginAndLoadOffers(String account) throws Exception {
		LoginRequest login = new LoginRequest(app, new AccountFetcher(app, account));
		// Saving the parsed user info matters: the failure test shows the offers request is
		// refused with 401 once the stored header is blank.
		UserInfoSaver.save(app, login.parse((JSONObject) send(257, login)));
		assertFalse(UserInfoHelper.get(app).toString().isEmpty());
		// The product costs 50, the price the payment test checks against.
		ProductRequest offers = new ProductRequest(app, new Product("gold", "Gold", "", 50, true, false, 0));
		return offers.parse((JSONObject) send(258, offers));
	}

	@Test
	public void unpaidUserCannotBuyAndAUserWithEnoughCoinsCan() throws Exception {
		PlayOffInfo info = loginAndLoadOffers("ann@example.com");
		assertEquals(0, CoinStore.getInt(app, "usercoin"));
		assertEquals(50, info.getPrice());
		assertEquals(3, info.offers.size());
		assertEquals(3, OfferItem.loadAll(app).size());
		PaymentRequest pay = new PaymentRequest(app, info.paymentCode);
		// A new user has 0 coins, below the price of 50, so the payment is refused with code 4.
		assertEquals(4, pay.parse((JSONObject) send(259, pay)).playOffCode);

		// Only the server's balance changes; the stored usercoin stays 0, yet the next payment
		// goes through, so the server's figure decides.
		server.setCoins("ann@example.com", 80);
		pay = new PaymentRequest(app, info.paymentCode);
		JSONObject reply = (JSONObject) send(259, pay);
		assertEquals(1, pay.parse(reply).playOffCode);
		// 80 coins minus the price of 50 leaves 30.
		assertEquals(30, pay.parse(reply).userInfo.usercoin);
	}

	@Test
	public void eachNetworkFailureReachesItsCallback() throws Exception {
		LoginRequest login = new LoginRequest(app, new AccountFetcher(app, "bob"));
		// The three failures are used up one per request, in order, by the three sends below.
		server.failNext(Failure.ERROR, Failure.TEXT, Failure.HTTP_500);
		assertEquals("error 503", send(257, login));
		assertEquals("text", send(257, login));
		assertTrue(send(257, login) instanceof IOException);

		// Without a logged-in header the server refuses the offers.
		CoinStore.put(app, "UserInfoHeaderBean", "");
		assertEquals("error 401", send(258, new ProductRequest(app, new Product("p", "", "", 1, true, false, 0))));

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("no connection", send(257, login));
	}
}
