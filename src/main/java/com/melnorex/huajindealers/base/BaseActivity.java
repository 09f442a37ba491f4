/*
 * A base Activity that gives subclasses the activity reference and a HuaJinProgressDialog created
 * in onCreate, then calls removeDialog on that dialog in every onStop. Subclasses that override
 * onCreate or onStop must call super, so that the dialog exists before it is used and is removed
 * when the screen stops.
 */
package com.melnorex.huajindealers.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.melnorex.huajindealers.widget.HuaJinProgressDialog;

/**
 * presentation 基础类
 */
public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";
    protected Activity activity;
    protected HuaJinProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        /**
         * 创建自定义对话框
         */
        mProgressDialog = new HuaJinProgressDialog(BaseActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        /**
         * 销毁应用程序界面对话框
         */
        mProgressDialog.removeDialog();
    }

    //判断网络连接类型
    private void isNetwork() {
        // getActiveNetworkInfo returns null when no network is connected, so the connection type
        // is only compared after that test.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { //connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
        }
    }
}
