/*
 * A frame layout that switches between loading, error and content states for a wrapped view.
 * initViews inflates a layout into this group, finds its parts by tag and gives them images and
 * text from ResourceLoader. The public show methods never touch those views themselves. Each one
 * posts a message to a LoadingHandler built with this group, and the message's what code selects
 * the state.
 */
package com.evrotia.go.sdk.offeres.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.sdk.offeres.util.ResourceLoader;

public class LoadingViewGroup extends FrameLayout {

	ImageView progressBar; // loading progress image
	TextView loadingTextView; // loading view text
	TextView errorTextView; // error tip text
	LinearLayout errorButtonLayout; // error button
	View contentView; // content view
	View loadingView; // loading view
	View errorView; // error view
	private View rootView;
	RotateAnimation rotateAnimation;
	View.OnClickListener retryClickListener;

	public LoadingViewGroup(Context context) {
		super(context);
		initViews();
	}

	public LoadingViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * init views
	 */
	private void initViews() {
		// The inflated layout is attached to this group. The parts below are looked up by tag, so
		// the tags in the layout must match these strings, or the lookups return null and the
		// casts or calls that follow fail.
		rootView = ResourceLoader.inflate("framework_view_loading.xml", this, true);
		loadingView = rootView.findViewWithTag("framework_loading_view");
		// Pivoting at half the width and half the height spins the image about its own center.
		// With 1500 ms and a linear interpolator it turns at a steady 240 degrees per second and
		// repeats without end.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		progressBar = (ImageView) rootView.findViewWithTag("framework_loading_progressbar");
		progressBar.setBackgroundDrawable(ResourceLoader.getDrawable("loading.png"));
		loadingTextView = (TextView) rootView.findViewWithTag("framework_loading_textview");
		errorView = rootView.findViewWithTag("framework_loading_error_view");
		errorTextView = (TextView) rootView.findViewWithTag("framework_loading_error_textview");
		errorTextView.setCompoundDrawables(null,
				ResourceLoader.getDrawable("loading_error_top_text.png"), null, null);
		errorButtonLayout = (LinearLayout) rootView
				.findViewWithTag("framework_loading_error_btn_view");
		StateListDrawable retryBtnDrawable = ButtonDrawableFactory.createSelector(
				ResourceLoader.getNinePatch("retry.9.png"),
				ResourceLoader.getNinePatch("retry_down.9.png"));
		errorButtonLayout.setBackgroundDrawable(retryBtnDrawable);
		TextView textView = (TextView) rootView.findViewWithTag("framework_loading_error_btn");
		textView.setCompoundDrawables(
				ResourceLoader.getDrawable("loading_error_btn_img.png"), null, null, null);
		textView.setText("Retry");
	}

	private Handler handler = new LoadingHandler(this);

	public final void showContent() {
		// what 1: show content
		Message message = handler.obtainMessage(1, "");
		handler.sendMessage(message);
	}

	public final void setContentView(View content) {
		// Each call adds one more child, and only the last one stays referenced in contentView.
		contentView = content;
		addView(contentView);
		showContent();
	}

	public final void showLoading(String msg) {
		// Both null and "" fall back to the default text.
		if (TextUtils.isEmpty(msg)) {
			msg = "Please wait..";
		}
		// what 0: show loading
		Message message = handler.obtainMessage(0, msg);
		handler.sendMessage(message);
	}

	public final void showError(String msg, View.OnClickListener retryClick) {
		// The listener is stored before the message is sent, so it is already in place when the
		// handler processes the error message. A null argument clears any earlier listener.
		retryClickListener = retryClick;
		// what 2: show error
		Message message = handler.obtainMessage(2, msg);
		handler.sendMessage(message);
	}
}
