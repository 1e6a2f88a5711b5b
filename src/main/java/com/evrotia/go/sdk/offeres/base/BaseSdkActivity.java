/*
 * Builds a product purchase screen from a layout inflated through ResourceLoader, finds each
 * widget by tag, and shows whether the stored coin balance covers an offer's price. When the
 * balance is short, an offer grid or list backed by one shared products list replaces the enabled
 * purchase button. Network failures become messages on the loading view, each with a listener
 * given the failed request. A request is resent once after its first text reply, and failed type
 * 513 requests go to a NetworkImageFetcher. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evrotia.go.sdk.offeres.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.sdk.offeres.bean.PlayOffInfo;
import com.evrotia.go.sdk.offeres.bean.Product;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.net.NetworkImageFetcher;
import com.evrotia.go.sdk.offeres.util.BitmapRounder;
import com.evrotia.go.sdk.offeres.util.CoinStore;
import com.evrotia.go.sdk.offeres.util.Logger;
import com.evrotia.go.sdk.offeres.util.ResourceLoader;
import com.evrotia.go.sdk.offeres.view.ButtonDrawableFactory;
import com.evrotia.go.sdk.offeres.view.OfferListItem;
import com.evrotia.go.sdk.offeres.view.ProductAdapter;

import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseSdkActivity extends NetActivity implements AdapterView.OnItemClickListener {

    /**
     * The request most recently resent after a text reply; a later text reply for a request equal
     * to it means the resend also failed.
     */
    private DownloadRequest lastRequest;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private BroadcastReceiver activeReceiver = new ActiveReceiver(this);

    private ImageView productIcon;
    private TextView coinsText;
    private TextView titleText;
    private TextView descriptionText;
    private TextView priceText;
    private TextView subPriceText;
    private View descriptView;
    private View subPricesView;
    private Button buyButton;
    protected GridView gridView;
    protected ListView listView;

    public void reloadData() {
    }

    /**
     * Sends the purchase; BuyClickListener calls it when Purchase is tapped.
     */
    public abstract void requestPayment();

    /**
     * Starts empty in onCreate, where both adapters are given this same list instance, so its
     * items feed whichever of gridView or listView showProduct makes visible.
     */
    protected ArrayList<OfferListItem> products;

    @Override
    public final void onNoConnection(DownloadRequest request, double time) {
        super.onNoConnection(request, time);
        showMessage("No connection", new NoConnectionListener(this, request));
    }

    @Override
    public final void onRequestError(DownloadRequest request, int exceptionCode, String exceptionMessage) {
        super.onRequestError(request, exceptionCode, exceptionMessage);
        showMessage("Under Maintenance \n come back soon", new MaintenanceListener(this, request));
    }

    @Override
    public final void onRequestText(DownloadRequest request, String result) {
        super.onRequestText(request, result);

        if (!request.equals(lastRequest)) {// 该请求第一次，没有收到回应，所以再次发送一次
            // The request is stored only after it is resent, so the next text reply for an equal
            // request takes the else branch. Example: request A replies with text, A is resent and
            // stored; A replies with text again and the maintenance message appears.
            sendRequest(request);
            lastRequest = request;
        } else {// 已经请求过两次都无回应则提示
            showMessage("Under Maintenance \n come back soon",
                    new MaintenanceRetryListener(this, request));
        }

    }

    @Override
    public final void onResponseError(DownloadProgress progress, double time) {
        super.onResponseError(progress, time);
        DownloadRequest request = progress.request;
        // Only IOException produces a message for ordinary requests; other exceptions pass
        // silently. Type 513 failures show nothing and fetch the failed image once more.
        if (request.requestType != 513) {
            if (progress.exception instanceof IOException) {// IO异常
                showMessage("Connection time out", new TimeoutListener(this, request));
            }
        } else {
            // A new fetcher is made for each failure and is given the same request that failed.
            new NetworkImageFetcher().fetch(request);
        }
    }

    /**
     * Fills the product card and chooses between buying and earning coins. layout 2 shows gridView
     * and layout 1 shows listView; any other value leaves both as they were. Example: 120 coins
     * and a price of 100 give kbSub 20, so the offer views are hidden and Purchase is enabled; 30
     * coins give -70, the offers appear and the text reads "You need : 70".
     */
    public final void showProduct(Product product, PlayOffInfo playoff, int layout) {
        int imageResourceId = product.getProductImageResourceId();
        try {
            // Any failure here, including a missing resource or a drawable that is not a
            // BitmapDrawable, falls back to the bundled default image.
            Drawable drawable = getResources().getDrawable(imageResourceId);
            productIcon.setImageBitmap(BitmapRounder.getInstance()
                    .round(this, ((BitmapDrawable) drawable).getBitmap()));
        } catch (Exception e) {
            Logger.warn();
            productIcon.setImageBitmap(ResourceLoader.decodeBitmap("img_default.png"));
        }
        titleText.setText(product.getProductName());
        descriptionText.setText(product.getProductDescription());

        // Concatenation turns the int price into text; passing the int alone to setText would be
        // read as a resource id.
        priceText.setText("" + playoff.getPrice());
        int coins = CoinStore.getInt(this, "usercoin");
        coinsText.setText(String.format("My GO coins : %s", coins));

        // 非负表示余额够买
        int kbSub = coins - playoff.getPrice();

        if (kbSub >= 0) {
            descriptView.setVisibility(View.GONE);
            subPricesView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            StateListDrawable drawable = ButtonDrawableFactory.createSelector(
                    ResourceLoader.getNinePatch("purchase.9.png"),
                    ResourceLoader.getNinePatch("purchase_down.9.png"));
            buyButton.setBackgroundDrawable(drawable);
            buyButton.setEnabled(true);
        } else {
            if (layout == 2) {
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else if (layout == 1) {
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            descriptView.setVisibility(View.VISIBLE);
            subPricesView.setVisibility(View.VISIBLE);
            subPriceText.setText(String.format("You need : %s", Math.abs(kbSub)));

            buyButton.setBackgroundDrawable(ResourceLoader.getNinePatch("purchase_disable.9.png"));
            buyButton.setEnabled(false);
        }
    }

    /**
     * Puts the screen back in the locked state: offers and shortfall hidden, Purchase disabled,
     * and the balance reread from CoinStore, leaving the product card untouched.
     */
    public final void resetBuyState() {
        descriptView.setVisibility(View.GONE);
        subPricesView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        buyButton.setBackgroundDrawable(ResourceLoader.getNinePatch("purchase_disable.9.png"));
        buyButton.setEnabled(false);

        int coins = CoinStore.getInt(this, "usercoin");
        coinsText.setText(String.format("My GO coins : %s", coins));
    }

    /**
     * Posts message 1 to the handler built in NetActivity rather than reloading here.
     */
    public final void refresh() {
        postMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Light_NoTitleBar);

        View layout = ResourceLoader.inflate("activity_layout_1.xml", null, false);

        // Goes through BaseActivity's override, placing the layout inside the loading view group.
        setContentView(layout);

        // Widgets in this layout are located by tag strings; a tag missing from the layout file
        // yields null, and the next call on it fails.
        ImageView headerLeftButton = (ImageView) layout.findViewWithTag("header_left_btn");
        headerLeftButton.setBackgroundDrawable(ButtonDrawableFactory.createSelector(
                new ColorDrawable(Color.BLACK),
                new ColorDrawable(Color.parseColor("#7f93ce00"))));
        headerLeftButton.setImageBitmap(ResourceLoader.getBitmap("head_top_left_btn.png"));
        headerLeftButton.setOnClickListener(new BackClickListener(this));

        coinsText = (TextView) layout.findViewWithTag("header_right_text");
        coinsText.setCompoundDrawables(null, null, ResourceLoader.getDrawable("big_cion.png"), null);

        TextView centerText = (TextView) layout.findViewWithTag("header_center_line");
        centerText.setBackgroundDrawable(ResourceLoader.getNinePatch("head_top_line.9.png"));

        productIcon = (ImageView) layout.findViewWithTag("product_icon");

        titleText = (TextView) layout.findViewWithTag("product_title");
        titleText.setEllipsize(TruncateAt.END);

        descriptionText = (TextView) layout.findViewWithTag("product_msg");
        descriptionText.setEllipsize(TruncateAt.END);
        descriptionText.setLines(2);

        priceText = (TextView) layout.findViewWithTag("product_prices");
        priceText.setCompoundDrawables(null, null, ResourceLoader.getDrawable("small_cion.png"), null);

        buyButton = (Button) layout.findViewWithTag("product_btn_buy");
        // Stays disabled until showProduct finds enough coins.
        buyButton.setEnabled(false);
        buyButton.setText("Purchase");
        buyButton.setOnClickListener(new BuyClickListener(this));

        subPriceText = (TextView) layout.findViewWithTag("product_sub_prices");
        subPriceText.setCompoundDrawables(null, null, ResourceLoader.getDrawable("small_cion.png"), null);

        descriptView = layout.findViewWithTag("user_descript_view");
        descriptView.setBackgroundDrawable(ResourceLoader.getNinePatch("descript_bg.9.png"));

        subPricesView = layout.findViewWithTag("product_sub_prices_view");
        // The cast requires ResourceLoader to return a BitmapDrawable for this image; the tiling
        // repeats horizontally and mirrors vertically to fill the panel.
        BitmapDrawable background = (BitmapDrawable) ResourceLoader.getDrawable("bg.png");
        background.setTileModeXY(TileMode.REPEAT, TileMode.MIRROR);
        background.setDither(true);
        subPricesView.setBackgroundDrawable(background);

        TextView textView = (TextView) layout.findViewWithTag("user_descript");
        textView.setText("Download and open these apps to earn GO coins");

        gridView = (GridView) layout.findViewWithTag("layout_view");
        gridView.setOnItemClickListener(this);

        // One list instance is handed to both adapters, so the grid and the list draw from the
        // same offers.
        products = new ArrayList<OfferListItem>();
        gridView.setAdapter(new ProductAdapter(this, products));

        listView = (ListView) layout.findViewWithTag("layout_listview");
        listView.setAdapter(new ProductAdapter(this, products));
        listView.setOnItemClickListener(this);

        registerReceiver(activeReceiver, new IntentFilter("app ative"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(activeReceiver);
    }
}
