/*
 * Entry point through which the host app configures and opens the coin offers page. One
 * process-wide instance holds the application context, the product and the completion listener.
 * setKey hands the developer keys to KeyStorage. showPage checks the listener, the product and the
 * values stored under mAppKey and mAppSecretKey, then starts GoOfferesSdkActivity with the product
 * as the "productList" extra. Call setKey, setOfferesCallBack and setProduct before showPage, or
 * it throws.
 */
package com.evrotia.go.sdk.offeres;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.data.KeyStorage;
import com.evrotia.go.sdk.offeres.util.AppContext;
import com.evrotia.go.sdk.offeres.util.CoinStore;
import com.evrotia.go.sdk.offeres.util.ResourceLoader;

/**
 * <br>
 * 功能简述: GO Coins 页面入口 <br>
 */
public final class GoOfferesPage {
	private Context context;
	private Product product;
	private IGoOfferesPlayOffListener playOffListener;
	private static GoOfferesPage instance;

	/**
	 * Keeps the application context rather than the caller's, since the instance sits in a static
	 * field; AppContext.context is given the same one.
	 */
	private GoOfferesPage(Context context) {
		this.context = context.getApplicationContext();
		AppContext.context = this.context.getApplicationContext();
	}

	/**
	 * Static, so it works without an instance; ResourceLoader is pointed at the evrotia/offeres
	 * folder before the bitmap is loaded.
	 */
	public static Bitmap getGoOfferesIcon(Context ctx) {
		ResourceLoader.init(ctx, "evrotia/offeres");
		return ResourceLoader.loadBitmap("icon_gocoin.png");
	}

	/**
	 * Not synchronized; only the context of the first call is used, and later contexts are
	 * ignored.
	 */
	public static GoOfferesPage getInstances(Context context) {
		if (instance == null) {
			instance = new GoOfferesPage(context);
		}
		return instance;
	}

	public final IGoOfferesPlayOffListener getGoOfferesPlayOffListener() {
		return playOffListener;
	}

	/**
	 * <br>
	 * 功能简述: 保存开发者的key <br>
	 */
	public final void setKey(String AppKey, String AppSecretKey) {
		KeyStorage.save(AppKey, AppSecretKey, context);
	}

	/**
	 * <br>
	 * 功能简述: 保存开发者的key及incomeType <br>
	 * 
	 * @param AppKey
	 *            开发者的AppKey
	 * @param AppSecretKey
	 *            开发者的AppSecretKey
	 * @param referrer
	 *            保存为incomeType
	 */
	public final void setKey(String AppKey, String AppSecretKey, String referrer) {
		KeyStorage.save(AppKey, AppSecretKey, context);
		// The referrer is stored under the incomeType key, beside the developer keys.
		CoinStore.put(context, "incomeType", referrer);
	}

	/**
	 * <br>
	 * 功能简述: 设置交易完成后的回调函数 <br>
	 * 注意: 必须设置 <br>
	 * 
	 * @param listener
	 */
	public final void setOfferesCallBack(IGoOfferesPlayOffListener listener) {
		this.playOffListener = listener;
	}

	/**
	 * <br>
	 * 功能简述: 设置商品信息 <br>
	 * 
	 * @param product
	 */
	public final void setProduct(Product product) {
		this.product = product;
	}

	/**
	 * 进入GO Coins Sdk <br>
	 */
	public final void showPage() {
		if (context == null) {
			throw new RuntimeException("the context is null");
		}
		if (playOffListener == null) {
			throw new RuntimeException("the IGoOfferesPlayOffListener is null");
		}
		if (product == null) {
			throw new RuntimeException("the products is null");
		}
		// An empty or absent value for either key fails here, so setKey must have stored them
		// before.
		if (TextUtils.isEmpty(CoinStore.getString(context, "mAppKey"))
				|| TextUtils.isEmpty(CoinStore.getString(context,
						"mAppSecretKey"))) {
			throw new RuntimeException("the dev key is null");
		}
		Intent intent = new Intent(context, GoOfferesSdkActivity.class);
		intent.putExtra("productList", product);
		// Needed because the kept context is the application context, which can only start an
		// activity in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
