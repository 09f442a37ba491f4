/*
 * A base support Fragment. onCreate stores the host activity and builds a HuaJinProgressDialog on
 * it, onViewCreated looks up the shared title TextView in the fragment's layout, and onStop calls
 * removeDialog on the dialog. Subclasses call setTitleText once the view exists. Overridden
 * lifecycle methods must call super so these steps still run.
 */
package com.melnorex.huajindealers.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.widget.HuaJinProgressDialog;

/**
 * presentation 基础类
 */
public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
    protected Activity activity;
    protected HuaJinProgressDialog mProgressDialog;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        /**
         * 创建自定义对话框
         */
        mProgressDialog = new HuaJinProgressDialog(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup gives null when the layout has no tv_common_title_name view, and setTitleText
        // then does nothing, just as it does before onViewCreated.
        tvTitle=(TextView) view.findViewById(R.id.tv_common_title_name);
    }

    public void setTitleText(int resid){
        if (tvTitle!=null) tvTitle.setText(resid);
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
        // As in BaseActivity, a null active network means no connection, so the type is checked
        // only after that test.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { //connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
        }
    }
}
