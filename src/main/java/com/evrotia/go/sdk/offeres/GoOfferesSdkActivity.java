/*
 * Activity that logs the user in, lists coin offers for the product and reports the outcome to the
 * host's listener. The product is persisted in CoinStore, so a restart without the intent extra
 * can rebuild it. Control runs as a chain: login request 257, then offers request 258, then
 * message 1. If the user's coins fall short of the offer cost, background task 1 drops already
 * installed offers and fetches icons (513), and message 2 decides whether the rest can cover the
 * gap. A click opens Google Play or a link and is reported by task 2. Payment request 259 ends in
 * message 4, which passes the server's result code to the listener. onDestroy clears the stored
 * session and reports code 4 or 5 unless the page has already closed.
 */
package com.evrotia.go.sdk.offeres;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evrotia.go.sdk.offeres.base.BaseSdkActivity;
import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;
import com.evrotia.go.sdk.offeres.bean.PaymentResult;
import com.evrotia.go.sdk.offeres.bean.PlayOffInfo;
import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.bean.UserInfoHelper;
import com.evrotia.go.sdk.offeres.data.ApkCacheManager;
import com.evrotia.go.sdk.offeres.data.ApkReporter;
import com.evrotia.go.sdk.offeres.data.UserInfoSaver;
import com.evrotia.go.sdk.offeres.item.GridOfferListItem;
import com.evrotia.go.sdk.offeres.item.ListOfferListItem;
import com.evrotia.go.sdk.offeres.net.CacheMode;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.request.AccountFetcher;
import com.evrotia.go.sdk.offeres.request.LoginRequest;
import com.evrotia.go.sdk.offeres.request.OfferItem;
import com.evrotia.go.sdk.offeres.request.PaymentRequest;
import com.evrotia.go.sdk.offeres.request.ProductRequest;
import com.evrotia.go.sdk.offeres.util.AppLauncher;
import com.evrotia.go.sdk.offeres.util.CoinStore;
import com.evrotia.go.sdk.offeres.util.Logger;
import com.evrotia.go.sdk.offeres.view.OfferListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <br>
 * 功能简述: GO Coins Sdk Activity <br>
 */
public final class GoOfferesSdkActivity extends BaseSdkActivity {
	private LoginRequest loginRequest;
	private ProductRequest productRequest;
	private PaymentRequest paymentRequest;
	/**
	 * True from onCreate until the first onResume, which always runs checkAccount; later resumes
	 * log in again only when the stored user info is gone.
	 */
	private boolean firstResume = false;
	private PlayOffInfo offerInfo;
	private Product product;
	private int listType;
	private List<OfferItem> offerList;
	String accountName = "";
	/**
	 * Coins of the offers not yet installed, summed by background task 1 and read by message 2.
	 */
	private int pendingCoins;
	private OfferItem selectedOffer;
	private int selectedPosition;
	/**
	 * Set by message 2 when the remaining offers cannot cover the missing coins; onDestroy then
	 * reports 4 instead of 5.
	 */
	private boolean paymentDone;
	/**
	 * Result code from the payment response, held until message 4 reports it.
	 */
	private int playOffCode;
	/** Set once a code that closes the page (1 or 2) has reached the listener. */
	private boolean playOffClosed;

	/**
	 * When the sdk is closed
	 */
	@Override
	protected void onDestroy() {
		Logger.debug();
		// Resets the user and product values that onCreate and onResume read, so later pages start
		// without this session's data; the -1 userid makes onResume log in again.
		CoinStore.put(this, "UserInfoHeaderBean", "");
		CoinStore.put(this, "userid", -1);
		CoinStore.put(this, "usercoin", -1);
		CoinStore.put(this, "mProductId", "");
		CoinStore.put(this, "mProductName", "");
		CoinStore.put(this, "mProductDescription", "");
		CoinStore.put(this, "mProductAmount", 0L);
		CoinStore.put(this, "mIsAbsolute", false);
		CoinStore.put(this, "mIsTrusteeship", false);
		CoinStore.put(this, "mProductImageResourceId", 1);
		AppLauncher.stopTasks(this);
		// When to exit, need to inform developers, unless the page already reported how it closed
		// or is only being recreated, as on rotation
		if (!playOffClosed && !isChangingConfigurations()) {
			if (paymentDone) {
				reportPlayOff(4);
			} else {
				reportPlayOff(5);
			}
		}
		super.onDestroy();
	}

	/**
	 * The first time to enter the interface
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra comes from showPage. When it is missing, the product is rebuilt from values an
		// earlier onCreate saved, and only if a product id was saved.
		product = getIntent().getParcelableExtra("productList");
		if (product == null) {
			String mProductId = CoinStore.getString(this, "mProductId");
			String mProductName = CoinStore.getString(this, "mProductName");
			String mProductDescription = CoinStore.getString(this,
					"mProductDescription");
			// The amount is a long, read straight from the CoinStore preferences file.
			long mProductAmount = getSharedPreferences(CoinStore.NAME,
					MODE_PRIVATE).getLong("mProductAmount", 0L);
			boolean mIsAbsolute = CoinStore.getBoolean(this, "mIsAbsolute");
			boolean mIsTrusteeship = CoinStore.getBoolean(this,
					"mIsTrusteeship");
			int mProductImageResourceId = CoinStore.getInt(this,
					"mProductImageResourceId");
			if (!TextUtils.isEmpty(mProductId)) {
				product = new Product(mProductId, mProductName,
						mProductDescription, mProductAmount, mIsAbsolute,
						mIsTrusteeship, mProductImageResourceId);
			}
		} else {
			CoinStore.put(this, "mProductId", product.getProductId());
			CoinStore.put(this, "mProductName", product.getProductName());
			CoinStore.put(this, "mProductDescription",
					product.getProductDescription());
			CoinStore.put(this, "mProductAmount", product.getProductAmount());
			CoinStore.put(this, "mIsAbsolute", product.isAbsolute());
			CoinStore.put(this, "mIsTrusteeship", product.isTrusteeship());
			CoinStore.put(this, "mProductImageResourceId",
					product.getProductImageResourceId());
		}
		// Task 3 starts the service and AppLauncher tasks for cached offers whose event code is
		// b000.
		runInBackground(3);
		firstResume = true;
		paymentDone = false;
		Logger.debug();

	}

	/**
	 * Report offers completion listener
	 * @param playOffCode
	 */
	private void reportPlayOff(int playOffCode) {
		GoOfferesPage page = GoOfferesPage.getInstances(this);
		// Without a product or a listener there is nobody to report to, so the page closes with a
		// timeout toast instead.
		if (page == null || product == null) {
			Toast.makeText(this,
					"The operation timed out please try again",
					Toast.LENGTH_SHORT).show();
			finish();
			Logger.debug();
		} else {
			IGoOfferesPlayOffListener playOffListener = page
					.getGoOfferesPlayOffListener();
			if (playOffListener != null) {
				playOffListener.onPlayoff(product, playOffCode);
				// Only codes 1 and 2 mark the page closed, so onDestroy still sends 4 or 5 after
				// any other code.
				playOffClosed = playOffCode == 1 || playOffCode == 2;
				if (playOffCode == 1) {
					Toast.makeText( this,
							String.format("Purchase successfully" + "\uff0c" + 
									"You have %s GO coins left",
									CoinStore.getInt(this, "usercoin")),
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (playOffCode == 2) {
					finish();
				} else if (playOffCode == 4) {
					Toast.makeText(this, "Sorry, can't buy",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						"The operation timed out please try again",
						Toast.LENGTH_SHORT).show();
				finish();
				Logger.debug();
			}
		}

	}

	/**
	 * Check account
	 */
	private void checkAccount() {
		// A stored account name skips the lookup. Otherwise several Google accounts bring up a
		// chooser whose listeners continue the login. With one account it is used, and with none
		// login goes on with an empty name.
		accountName = CoinStore.getString(this, "account");
		if (TextUtils.isEmpty(accountName)) {
			final List<String> accountNames = new ArrayList<String>();
			AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
			Account[] accounts = accountManager
					.getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0) {
				for (Account account : accounts) {
					accountNames.add(account.name);
				}
			}
			if (accountNames.size() > 1) {
				AccountClickListener selectListener = new AccountClickListener(
						this, accountNames);
				AccountCancelListener cancelListener = new AccountCancelListener(this);
				ArrayAdapter<String> accountListAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						accountNames);
				// Closes any earlier dialog before the field is replaced, so it is not left
				// showing.
				dismissAttention();
				attentionDialog = new AlertDialog.Builder(this)
						.setAdapter(accountListAdapter, selectListener)
						.setTitle("Please choose the account")
						.setOnCancelListener(cancelListener)
						.create();
				attentionDialog.show();
			} else {
				if (!accountNames.isEmpty()) {
					accountName = accountNames.get(0);
				} 
				requestLogin(accountName);
			}
		} else {
			requestLogin(accountName);
		}
	}

	/**
	 * Request for offers data
	 */
	private void requestOffers() {
		productRequest = new ProductRequest(this, product);
		sendRequest(createRequest(258, productRequest));
	}

	/**
	 * Request for offers buy
	 */
	@Override
	public final void requestPayment() {
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait..");
		progressDialog.show();
		// Uses the payment code from the offers response, so offerInfo must be loaded before a
		// purchase.
		paymentRequest = new PaymentRequest(this, offerInfo.paymentCode);
		sendRequest(createRequest(259, paymentRequest));
	}

	/**
	 * Handles posted messages: shows the offers, checks the coins after
	 * the installed offers were removed, refreshes the list or finishes the
	 * payment
	 * @param what
	 */
	@Override
	public final void handleMessage(int what) {
		if (what == 1) {
			loadingView.showContent();
			// Type 1 in the offers response closes the page with code 2 without showing offers.
			if (offerInfo.type == 1) {
				reportPlayOff(2);
			} else {
				// For example, 80 coins against a cost of 100 gives -20, so the list is shown and
				// task 1 starts looking for offers that can earn the missing coins.
				if (CoinStore.getInt(this, "usercoin") - offerInfo.getCost() < 0) {
					showProduct(product, offerInfo, listType);
					runInBackground(1);
				} else {
					showProduct(product, offerInfo, listType);
				}
			}
		} else if (what == 2) {
			// Spare coins after the shortfall: with pendingCoins 30, cost 100 and 80 coins, 20 are
			// missing and the difference is 10, so the list is refreshed. With 50 coins, 50 are
			// missing, the difference is -20, and the page finishes.
			int difference = pendingCoins
					- (offerInfo.getCost() - CoinStore.getInt(this, "usercoin"));
			if (difference > 0) {
				List<OfferListItem> list = new ArrayList<OfferListItem>();
				Iterator<OfferItem> iterator = offerList.iterator();
				while (iterator.hasNext()) {
					OfferItem offer = iterator.next();
					if (listType == 2) {
						list.add(new GridOfferListItem(offer));
					} else if (listType == 1) {
						list.add(new ListOfferListItem(offer));
					}
					// Fetches each remaining offer's downloadUrl again, with the cache off, so
					// onResponse can redraw as they arrive.
					DownloadRequest request = new DownloadRequest(this,
							513, offer.downloadUrl);
					request.cacheMode = CacheMode.file;
					request.cacheEnabled = false;
					sendRequest(request);
				}
				// products backs the adapter, and message 3 redraws the grid or list from it.
				products.clear();
				products.addAll(list);
				postMessage(3);
			} else {
				paymentDone = true;
				finish();
			}
		} else if (what == 3) {
			if (listType == 2) {
				gridView.invalidateViews();
			} else if (listType == 1) {
				listView.invalidateViews();
			}
		} else if (what == 4) {
			resetBuyState();
			dismissProgress();
			AppLauncher.stopTasks(this);
			reportPlayOff(playOffCode);
		}
	}

	/**
	 * Parses the response according to the request type
	 */
	@Override
	public final void onRequestJson(DownloadRequest request, JSONObject json) {
		// Request types chain here: 257 saves the user and asks for offers, 258 stores the offers
		// and posts message 1, and 259 saves the updated user and posts message 4 with the result
		// code.
		super.onRequestJson(request, json);
		switch (request.requestType) {
		//login request
		case 257:
			UserInfoSaver.save(this, loginRequest.parse(json));
			requestOffers();
			break;
		//offers list request
		case 258:
			offerInfo = productRequest.parse(json);
			listType = offerInfo.listType;
			offerList = offerInfo.offers;
			postMessage(1);
			break;
		//buy the go coins
		case 259:
			PaymentResult result = paymentRequest.parse(json);
			UserInfoSaver.save(this, result.userInfo);
			playOffCode = result.playOffCode;
			postMessage(4);
			break;
		}
	}

	/**
	 * Refreshes the list when an icon download has finished
	 */
	@Override
	public final void onResponse(DownloadProgress progress, double endTime) {
		super.onResponse(progress, endTime);
		// Any finished icon download redraws the list.
		if (progress.request.requestType == 513) {
			postMessage(3);
		}
	}

	/**
	 * Request to log in
	 */
	protected final void requestLogin(String accountName) {
		// AccountFetcher is given the chosen account name, which may be empty when no Google
		// account was found.
		loginRequest = new LoginRequest(this,
				new AccountFetcher(this, accountName));
		sendRequest(createRequest(257, loginRequest));
	}

	/**
	 * Runs a background task: <br>
	 * removes the offers that are already installed and downloads the icons
	 * of the others <br>
	 * reports the clicked offer <br>
	 * starts the service for the offers whose install was reported <br>
	 */
	@Override
	public final void doInBackground(int what) {
		switch (what) {
			case 1:
				// Removes from offerList, which message 2 uses afterwards, every offer whose
				// package is installed, and sums the coins of the rest into pendingCoins.
				List<OfferItem> offers = offerList;
				int listType = this.listType;
				Iterator<OfferItem> iterator = offers.iterator();
				int cost = 0;
				for (List<PackageInfo> infoArray = getPackageManager()
						.getInstalledPackages(0); iterator.hasNext();) {
					final OfferItem offer = iterator.next();
					boolean install = true;
					for (Iterator<PackageInfo> packages = infoArray.iterator(); packages
							.hasNext();) {
						PackageInfo info = packages.next();
						if (info.packageName.equals(offer.packageName)) {
							iterator.remove();
							install = false;
							break;
						}
					}
					if (install) {
						cost += offer.coins;
						// List type 2 fetches downloadUrl; type 1, and any other type, fetches
						// appName.
						String requestUrl = offer.appName;
						if (listType == 2) {
							requestUrl = offer.downloadUrl;
						} else if (listType == 1) {
							requestUrl = offer.appName;
						}
						DownloadRequest downloadRequest = new DownloadRequest(
								this, 513,
								requestUrl);
						downloadRequest.cacheEnabled = false;
						downloadRequest.cacheMode = CacheMode.file;
						sendRequest(downloadRequest);
					}
				}
				pendingCoins = cost;
				postMessage(2);
				break;
			case 2:
				ApkCacheBean cache = new ApkCacheBean(selectedOffer);
				// Reports the clicked offer with event code a000 and its list position.
				new ApkReporter(this, cache, "a000", selectedPosition);
				break;
			case 3:
				Logger.debug();
				List<ApkCacheBean> beans = ApkCacheManager.queryAll(this);
				if (beans != null && !beans.isEmpty()) {
					Iterator<ApkCacheBean> cached = beans.iterator();
					boolean started = false;
					while (cached.hasNext()) {
						ApkCacheBean cacheBean = cached.next();
						if (cacheBean.eventCode
								.equals("b000")) {
							// The service is started at most once, on the first b000 entry, while
							// every b000 package gets its own AppLauncher task.
							if (!started) {
								startService(new Intent(this,
										GoOfferesService.class));
								started = true;
							}
							AppLauncher.startTask(this,
									cacheBean.packageName);
						}
					}
				}

		}
	}

	/**
	 * Logs in or loads the offers when the page is shown
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without a product id nothing can load, so the page closes.
		if (product != null && !TextUtils.isEmpty(product.getProductId())) {
			showLoading("");
			if (firstResume) {
				firstResume = false;
				checkAccount();
			} else {
				// A later resume logs in again if the stored user info is empty or userid is the
				// -1 written by onDestroy; otherwise loaded offers are redisplayed through message
				// 1 without a new request.
				boolean infoNull = TextUtils.isEmpty(UserInfoHelper.get(this).toString());
				boolean useridNeg = CoinStore.getInt(this, "userid") == -1;
				if (infoNull || useridNeg) {
					checkAccount();
				} else {
					if (offerInfo == null) {
						requestOffers();
					} else {
						postMessage(1);
					}
				}
			}
		} else {
			Toast.makeText(this, "The operation timed out please try again",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Triggered when the user click on the list
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedOffer = products.get(position).getOffer();
		Logger.verbose();
		selectedPosition = position;
		boolean handled = false;
		// Type 1 opens Google Play with the link. Type 3 opens the link in any viewer and counts
		// as handled even if nothing opens. Other types do nothing, and only handled clicks are
		// reported by task 2.
		switch (selectedOffer.type) {
			case 1:
				String packageUrl = selectedOffer.link;
				handled = AppLauncher.openGooglePlay(this, packageUrl);
				if (!handled) {
					Toast.makeText(this,
							"You need install google play first",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				String urlString = selectedOffer.link;
				if (urlString != null
						&& !"".equals(urlString.trim())) {
					Uri uri = Uri.parse(urlString);
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Logger.error();
						}
					}
				}
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		if (handled) {
			runInBackground(2);
		}
	}
}
