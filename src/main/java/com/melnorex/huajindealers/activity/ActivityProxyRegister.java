/*
 * Lets a logged-in dealer register a new customer account from a form with phone, name, password,
 * SMS code, dealer account and referrer phone fields. onCreate builds the views and listeners, and
 * one onClick handles both the get-code and register buttons. getAuthCode asks the server to send
 * an SMS, stores the returned verify_code in captcha and starts the countdown. The register path
 * checks that fields are filled, the phone format, that the typed code equals captcha, and that
 * the protocol box is ticked, in that order, before registerUser posts the form. The shared state
 * is captcha, isReadProtocol, pushShowPassword and the countdown.
 */
package com.melnorex.huajindealers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.CountdownTimeUtil;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 代客户注册页面
 */
public class ActivityProxyRegister extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ActivityRegister";
    private EditText edRegisterPhone;           // 注册手机号输入框
    private EditText edRegisterName;            // 注册姓名输入框
    private EditText edRegisterPassword;        // 注册密码输入框
    private EditText edRegisterAuthcode;        // 验证码输入框
    private EditText edRegisterAccountID;       // 经销商账号输入框
    private EditText edRegisterRefereePhone;    // 介绍人手机号输入框
    private TextView btRegisterGetauthcode;     // 获取验证码
    private CheckBox cbRegisterProtocol;
    private Button btRegister;                  // 注册按钮
    private TextView tvTitle;

    /**
     * Mirrors the protocol checkbox through its change listener; onClick reads it as the last gate
     * before registerUser.
     */
    private boolean isReadProtocol = false;
    /**
     * True means the password is masked; the eye icon flips it and then calls changeUiByPushAble
     * to apply it.
     */
    private boolean pushShowPassword = true;    // 切换密码显示状态
    /**
     * Stays null until a send-code request returns code 1, so a register attempt made before any
     * code arrives fails the captcha comparison.
     */
    private String captcha;                     // 服务器返回的验证码
    /**
     * Created once in initView, so onDestroy can cancel it without a null check; it only starts
     * after the server confirms the SMS was sent.
     */
    private CountdownTimeUtil countdownTimeUtil;// 验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it,
        // and setOnclick must follow initView because it uses the button fields that initView
        // assigns.
        setContentView(R.layout.activity_proxy_register);
        initView();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the code button after the page is gone.
        countdownTimeUtil.cancel();//离开页面时停止倒计时
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("代客户注册");
        // 左边返回按钮
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProxyRegister.this.finish();
            }
        });
        edRegisterPhone = (EditText) findViewById(R.id.ed_register_phone);
        edRegisterName = (EditText) findViewById(R.id.ed_register_name);
        edRegisterPassword = (EditText) findViewById(R.id.ed_register_password);
        edRegisterAuthcode = (EditText) findViewById(R.id.ed_register_captcha);
        edRegisterAccountID = (EditText) findViewById(R.id.ed_register_account_id);
        edRegisterRefereePhone = (EditText) findViewById(R.id.ed_register_referee_phone);
        btRegisterGetauthcode = (TextView) findViewById(R.id.tv_register_get_security);
        cbRegisterProtocol = (CheckBox) findViewById(R.id.cb_register_protocol);
        cbRegisterProtocol
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            isReadProtocol = true;
                        } else {
                            isReadProtocol = false;
                        }
                    }
                });
        btRegister = (Button) findViewById(R.id.bt_register_onclick);
        // Receives the code button and the current captcha value at construction; the countdown is
        // started later in getAuthCode's success branch.
        countdownTimeUtil = new CountdownTimeUtil(120000, 1000, this,
                btRegisterGetauthcode, captcha);
        String[] userInfo = PreferencesUtils.getUserInfo(this);
        // When the stored user info has a fifth entry, the dealer account field is prefilled with
        // it and locked. Otherwise the user types it in, and validateUserInputs requires it to be
        // non-empty.
        if (userInfo != null && userInfo[4] != null) {
            edRegisterAccountID.setText(userInfo[4] + "");
            edRegisterAccountID.setEnabled(false);
        }

        ImageView showPassword = (ImageView) findViewById(R.id.right_icon_03);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled first and then applied, so each tap switches between masked
                // text and plain text.
                pushShowPassword = !pushShowPassword;
                changeUiByPushAble();
            }
        });

        TextView account_tv_protocol = (TextView) findViewById(R.id.account_tv_protocol);
        account_tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ActivityProxyRegister.this, ActivityProtocol.class);
                startActivity(mIntent);
            }
        });
    }


    private void setOnclick() {
        btRegister.setOnClickListener(this);
        btRegisterGetauthcode.setOnClickListener(this);
    }

    private void changeUiByPushAble() {
        // A PasswordTransformationMethod shows dots, and HideReturnsTransformationMethod shows the
        // plain characters.
        if (pushShowPassword) {            //true不显示
            edRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // All six fields are read and trimmed on every click, including taps on the get-code
        // button, which uses only the phone.
        String stPhone = edRegisterPhone.getText().toString().trim();
        String stRegisterName = edRegisterName.getText().toString().trim();
        String strPassword = edRegisterPassword.getText().toString().trim();
        String stAuthCode = edRegisterAuthcode.getText().toString().trim();
        String stAccountID = edRegisterAccountID.getText().toString().trim();
        String stRefereePhone = edRegisterRefereePhone.getText().toString().trim();

        switch (v.getId()) {
            // 获取验证码
            case R.id.tv_register_get_security:
                // 验证手机号格式，获取验证码
                if (TextUtils.isEmpty(stPhone)) {
                    HuaJinUtils.showDialogMessage(this, getString(R.string.register_phone_err));
                } else if (HuaJinUtils.isMobileNO(stPhone)) {
                    getAuthCode(stPhone);
                } else {
                    HuaJinUtils.showDialogMessage(this, getString(R.string.register_phone_format_err));
                }
                break;
            // 注册按钮
            case R.id.bt_register_onclick:
                // 验证输入
                boolean result = validateUserInputs(stPhone, stRegisterName, strPassword, stAuthCode, stAccountID);
                if (result) {
                    if (HuaJinUtils.isMobileNO(stPhone)) {
                        if (TextUtils.equals(captcha, stAuthCode)) {
                            if (isReadProtocol) {
                                registerUser(stPhone, stRegisterName, strPassword, stAuthCode, stRefereePhone, stAccountID);
                            } else {
                                HuaJinUtils.showDialogMessage(this, "对不起,请勾选用户协议");
                            }
                        } else {
                            HuaJinUtils.showDialogMessage(this, getString(R.string.register_captcha));
                        }
                    } else {
                        HuaJinUtils.showDialogMessage(this, getString(R.string.register_phone_format_err));
                    }

                }
                break;
        }
    }

    // 获取验证码
    private void getAuthCode(String stPhone) {
        // The progress dialog is dismissed in both callbacks below, so every request path that
        // reaches the network closes it.
        mProgressDialog.showDialog();

        String[] userInfo = PreferencesUtils.getUserInfo(this);

        // 获取验证码时json数据
        JSONObject jsonObject = new JSONObject();
        try {
            // The template parameters are entries 0 and 5 of the stored user info, in that order.
            // The request body looks like
            // {"user_mobile":"…","template":"registByDealer","params":[info0, info5]}.
            JSONArray paramArray = new JSONArray();
            paramArray.put(userInfo[0]);
            paramArray.put(userInfo[5]);

            jsonObject.put("user_mobile", stPhone);
            jsonObject.put("template", "registByDealer");
            jsonObject.put("params", paramArray);
            HuaJinLogUtils.i(TAG + "json===", jsonObject.toString());
        } catch (JSONException e) {
            // A JSON error here is only printed, and the request is still sent with whatever
            // fields were added before it.
            e.printStackTrace();
        }

        HttpRequestWith.sendMessage(this, HuaJinApi.SEND_MESSAGE, jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG + "phone", result);
                // The dialog is removed before parsing, so a malformed response that throws
                // JSONException still clears the spinner.
                mProgressDialog.removeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // 发送验证码成功
                    if (code == 1) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // Only code 1 stores the returned verify_code and starts the countdown,
                        // and the server's message is toasted in both branches. A failed send
                        // therefore leaves captcha at its earlier value.
                        captcha = dataJson.getString("verify_code");
                        countdownTimeUtil.start();
                        HuaJinUtils.showToastMessage(ActivityProxyRegister.this, message);
                    } else {
                        HuaJinUtils.showToastMessage(ActivityProxyRegister.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                // A network failure only closes the dialog and prints the trace, and captcha is
                // left unchanged.
                e.printStackTrace();
            }
        });
    }


    // 注册时发送的数据
    private void registerUser(String stPhone, String stRegisterName, String strPassword, String stAuthCode, String stRefereePhone, String stAccountID) {
        mProgressDialog.showDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_mobile", stPhone);
            jsonObject.put("username", stRegisterName);
            jsonObject.put("dealer_id", stAccountID);
            jsonObject.put("password", strPassword);
            // The same password is sent as both password and confirmation, because the form has no
            // separate confirm field.
            jsonObject.put("confirmation", strPassword);
            // 发送输入的验证码，由服务器校验
            jsonObject.put("verify", stAuthCode);
            // The referrer phone is not validated and may be sent as an empty string.
            jsonObject.put("referrer_tel", stRefereePhone);
            HttpRequestWith.getHttpLoginWithRegister(this, HuaJinApi.PROXY_REGISTER, jsonObject.toString(),
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            String result = responseInfo.result.toString();
                            HuaJinLogUtils.i(TAG + "regist:", result);
                            mProgressDialog.removeDialog();
                            try {
                                JSONObject object = new JSONObject(result);
                                int code = object.getInt("code");
                                String message = object.getString("message");
                                if (code == 1) {
                                    // 注册成功
                                    HuaJinUtils.showToastMessage(ActivityProxyRegister.this, message);
                                    // After a successful registration, MainActivity is opened and
                                    // this page is finished, so Back does not return to the
                                    // filled-in form.
                                    startActivity(new Intent(ActivityProxyRegister.this, MainActivity.class));
                                    finish();
                                } else {
                                    HuaJinUtils.showToastMessage(ActivityProxyRegister.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mProgressDialog.removeDialog();
                            // A transport failure only closes the dialog and logs the exception,
                            // and the form keeps its contents for a retry.
                            HuaJinLogUtils.e(TAG, e.toString());
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证用户输入
     *
     * @param stPhone        手机号
     * @param stRegisterName 姓名
     * @param strPassword    注册密码
     * @param stAuthCode     验证码
     * @param stAccountID    经销商账号
     * @return true表示正确，false表示错误
     */
    private boolean validateUserInputs(String stPhone, String stRegisterName, String strPassword, String stAuthCode, String stAccountID) {
        // The checks run in a fixed order and only the first failure is reported. For example,
        // with the phone and name filled, password "abc" and code "1234", the password-length
        // dialog is shown even if the account ID is also empty.
        boolean flag = false;
        if (TextUtils.isEmpty(stPhone)) {
            edRegisterPhone.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_phone_err));
        } else if (TextUtils.isEmpty(stRegisterName)) {
            edRegisterName.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_name_err));
        } else if (TextUtils.isEmpty(strPassword)) {
            edRegisterPassword.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_password_err));
        } else if (TextUtils.isEmpty(stAuthCode)) {
            edRegisterAuthcode.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_auth_code_err));
        } else if (strPassword.length() < 6) {
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_password_length_err));
        } else if (TextUtils.isEmpty(stAccountID)) {
            edRegisterAccountID.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_account_id_err));
        } else {
            flag = true;
        }
        return flag;
    }
}
