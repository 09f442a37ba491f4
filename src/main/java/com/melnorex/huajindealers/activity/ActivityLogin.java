/*
 * Shows the login screen, whose buttons hand work to LoginPresenter, which was given this activity
 * as its LoginView. Through that interface the presenter calls back into loginRequest,
 * navigateToRegister and navigateToForget. loginRequest posts the phone and password, and on a
 * success reply saves the token, the dealer profile and the logged-in flag before opening
 * MainActivity.
 */
package com.melnorex.huajindealers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.presenter.LoginPresenter;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.melnorex.huajindealers.view.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class ActivityLogin extends BaseActivity implements LoginView {

    private static final String TAG = "ActivityLogin";
    /**
     * Built with this activity as its LoginView, so its decisions come back through the overridden
     * methods below.
     */
    private LoginPresenter mUserLoginPresenter;
    private TextView tvTitle;
    private EditText edLoginPhone;
    private EditText edLoginPass;
    private TextView tvLoginForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        AppManager.getAppManager().addActivity(this);
        // Each time this screen is created the stored token is cleared; a new one is saved only by
        // a successful loginRequest.
        PreferencesUtils.setToken(this, null);//清除已保存的token
        initView();
        // Created after initView is safe because the click listeners read this field only when
        // tapped.
        mUserLoginPresenter = new LoginPresenter(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);//标题
        tvTitle.setText(R.string.login_title_name);
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);//返回
        // The shared title bar's back button is hidden on this screen.
        rlTitleLeftBack.setVisibility(View.GONE);
        edLoginPhone = (EditText) findViewById(R.id.ed_login_phone);//电话
        edLoginPass = (EditText) findViewById(R.id.ed_login_pass);//密码
        tvLoginForget = (TextView) findViewById(R.id.tv_login_forget);//忘记密码
        Button buttonLogin = (Button) findViewById(R.id.account_button_login);
        Button buttonRegister = (Button) findViewById(R.id.account_button_register);
        //登录
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter receives the phone and password with surrounding whitespace
                // trimmed.
                mUserLoginPresenter.login(ActivityLogin.this,
                        edLoginPhone.getText().toString().trim(),
                        edLoginPass.getText().toString().trim());
            }
        });
        //注册
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserLoginPresenter.startRegister();
            }
        });
        //忘记密码
        tvLoginForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserLoginPresenter.startForget();
            }
        });

    }


    /**
     * Posts the credentials to HuaJinApi.LOGIN and shows the progress dialog until either callback
     * dismisses it.
     */
    @Override
    public void loginRequest(String mPhone, String mPassword) {
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", mPhone);
            jsonObject.put("password", mPassword);
            // Only the phone is logged; the password is left out.
            HuaJinLogUtils.i(TAG, mPhone);
            HttpRequestWith.getHttpLoginWithRegister(this, HuaJinApi.LOGIN, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {

                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        // Code 1 means success; any other code just toasts the server message and
                        // stays here.
                        if (code == 1) {
                            JSONObject resultObject = object.getJSONObject("data");
                            HuaJinUtils.showToastMessage(ActivityLogin.this, message);
                            // All six profile fields and the token are read with getString before
                            // anything is saved. A missing key throws JSONException, which is
                            // caught below, so nothing is stored and the screen stays, although
                            // the success toast has already been shown.
                            String dealer_name = resultObject.getString("dealer_name");
                            String dealer_address = resultObject.getString("dealer_address");
                            String identity_card = resultObject.getString("idcardnumber");
                            String vendor_id = resultObject.getString("vendor_id");
                            String dealer_id = resultObject.getString("dealer_id");
                            String phone = resultObject.getString("phone");

                            String access_token = resultObject.getString("access_token");
                            // Token, profile and login flag are all written before navigating, so
                            // MainActivity starts with them in place.
                            PreferencesUtils.setToken(ActivityLogin.this, access_token);
                            PreferencesUtils.saveUserInfo(ActivityLogin.this, dealer_name, dealer_address, identity_card, vendor_id, dealer_id, phone);
                            PreferencesUtils.setIsLogin(ActivityLogin.this, true);
                            navigateToMain();
                        } else {
                            HuaJinUtils.showToastMessage(ActivityLogin.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure dismisses the dialog and logs the error without telling
                    // the user.
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.e(TAG, e.toString());

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录页面跳转到主页面
     */
    private void navigateToMain() {
        //进入主界面
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();
    }

    /**
     * 进入注册界面
     */
    @Override
    public void navigateToRegister() {
        Intent mIntent = new Intent(this, ActivityRegister.class);
        // Register and forgot-password screens open on top without finishing this one, so Back
        // returns to login.
        startActivity(mIntent);
    }

    @Override
    public void navigateToForget() {
        Intent mIntent = new Intent(this, ActivityForgotPassword.class);
        startActivity(mIntent);
    }
}
