package com.evrotia.go.sdk.offeres.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Switches a LoadingViewGroup between its states: 0 loading (with its text, the progress image
 * spinning), 1 the content, 2 the error (with its text and the retry listener on its button).
 */
class LoadingHandler extends Handler {
	private final LoadingViewGroup group;

	LoadingHandler(LoadingViewGroup group) {
		super(Looper.getMainLooper());
		this.group = group;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean loading = msg.what == 0;
		boolean error = msg.what == 2;
		group.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		group.errorView.setVisibility(error ? View.VISIBLE : View.GONE);
		if (group.contentView != null) {
			group.contentView.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
		}
		if (loading) {
			group.loadingTextView.setText((String) msg.obj);
			group.progressBar.startAnimation(group.rotateAnimation);
		} else {
			group.progressBar.clearAnimation();
		}
		if (error) {
			group.errorTextView.setText((String) msg.obj);
			group.errorButtonLayout.setOnClickListener(group.retryClickListener);
		}
	}
}
