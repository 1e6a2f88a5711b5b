/*
 * Wraps every screen in a LoadingViewGroup, so loading and error messages are drawn by that group
 * while the subclass's own view sits inside it. onCreate builds the group and makes it the window
 * content, and the overridden setContentView then forwards views into it, so subclasses must call
 * super.onCreate before setting content. A back key release is consumed and turned into an exit
 * confirmation dialog.
 */
package com.evrotia.go.sdk.offeres.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evrotia.go.sdk.offeres.util.Logger;
import com.evrotia.go.sdk.offeres.util.ResourceLoader;
import com.evrotia.go.sdk.offeres.view.LoadingViewGroup;

public abstract class BaseActivity extends Activity {
    public LoadingViewGroup loadingView;
    public AlertDialog attentionDialog;
    public ProgressDialog progressDialog;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismissing first keeps repeated back presses from stacking dialogs, because the
            // field is overwritten just after.
            dismissAttention();
            attentionDialog = new AlertDialog.Builder(this).setTitle("Attention")
                    .setMessage("Not purchasing by GO coins?")
                    .setPositiveButton("Exit", new ExitListener(this))
                    .setNegativeButton("Cancel", null).create();
            attentionDialog.show();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public final void showMessage(String message, View.OnClickListener listener) {
        loadingView.showError(message, listener);
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showLoading(String message) {
        loadingView.showLoading(message);
    }

    public final void dismissAttention() {
        if (attentionDialog != null && attentionDialog.isShowing()) {
            attentionDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceLoader.init(this, "evrotia/offeres");
        Logger.init(this);

        loadingView = new LoadingViewGroup(this);// 创建加载菊花需要加载视图组
        loadingView.setBackgroundColor(0xffffffff);// 白色背景
        // Calls the superclass version because the override below forwards views into loadingView
        // instead of the window.
        super.setContentView(loadingView);// 绘制加载菊花
    }

    @Override
    public void setContentView(View view) {// 在加载菊花的基础之上添加用户自己的视图
        loadingView.setContentView(view);
    }

}
