/*
 * Wraps a ProgressDialog that shows a loading message and cannot be canceled by the user, so only
 * removeDialog closes it.
 */
package com.melnorex.huajindealers.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度对话框
 */
public class HuaJinProgressDialog {

    private ProgressDialog mDialog;

    public HuaJinProgressDialog(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void removeDialog() {
        // Dismisses only while showing, so calling it twice, or before showDialog, does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
