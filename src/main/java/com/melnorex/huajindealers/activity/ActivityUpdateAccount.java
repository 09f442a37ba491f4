/*
 * Lets the signed-in dealer edit phone, name, password and address, with each submission gated by
 * an SMS code. initData fills the form from the array PreferencesUtils.getUserInfo returns and
 * locks the company code and ID-card fields. getAuthCode requests a code and stores the returned
 * verify_code along with the phone it was sent to. The submit handler checks the entered code and
 * phone against both stored values before updateUserInfo sends a PUT containing only the non-empty
 * fields to UPDATE_INFO plus userInfo[4]. On success the returned profile is saved locally. If the
 * password was changed, the login flag is also cleared and the user is sent to ActivityLogin.
 */
package com.melnorex.huajindealers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.CountdownTimeUtil;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改账户信息
 */
public class ActivityUpdateAccount extends BaseActivity {
    private static final String TAG = "ActivityRegister";
    private TextView tvTitle;
    //手机号码输入框
    private EditText edRegisterPhone;
    //名字
    private EditText edRegisterName;
    //密码
    private EditText edRegisterPassword;
    //验证码
    private EditText edRegisterAuthcode;
    //身份证
    private EditText edRegisterIdentityCard;
    //地址
    private EditText edRegisterAddress;
    //公司代码
    private EditText edRegisterCompanyCode;
    //获取验证码的按钮
    private TextView btRegisterGetauthcode;
    //注册按钮
    private Button btRegister;
    // 验证码有效时间
    private CountdownTimeUtil countdownTimeUtil;
    // 验证码
    private String captcha;
    /**
     * Both captcha and captchaPhone stay null until getAuthCode succeeds. TextUtils.equals(null,
     * "1234") is false, so every submit is rejected until a code arrives.
     */
    private String captchaPhone;//验证码发送到的手机号
    /**
     * The slots follow the argument order of saveUserInfo: 0 name, 1 address, 2 ID card, 3
     * company/vendor code, 4 dealer id used in the update URL, 5 phone.
     */
    private String[] userInfo;
    /**
     * true means the password is masked. The field starts masked, and each tap on the eye icon
     * flips the flag.
     */
    private boolean pushShowPassword = true;
    /**
     * Set by updateUserInfo when a password is included, and read by its success callback to
     * decide whether to force a new login.
     */
    private boolean isUpdatePassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);
        initView();
        initData();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdownTimeUtil is created in initView during onCreate, so it is set by the time
        // onDestroy runs.
        countdownTimeUtil.cancel();//离开页面时停止倒计时
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText(R.string.update_account_title_name);
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edRegisterPhone = (EditText) findViewById(R.id.ed_register_phone);
        edRegisterName = (EditText) findViewById(R.id.ed_register_name);
        edRegisterPassword = (EditText) findViewById(R.id.ed_register_password);
        edRegisterAuthcode = (EditText) findViewById(R.id.ed_register_captcha);
        edRegisterIdentityCard = (EditText) findViewById(R.id.ed_register_identity_card);
        edRegisterAddress = (EditText) findViewById(R.id.ed_register_address);
        edRegisterCompanyCode = (EditText) findViewById(R.id.ed_register_company_code);
        btRegisterGetauthcode = (TextView) findViewById(R.id.tv_register_get_security);
        btRegister = (Button) findViewById(R.id.bt_register_onclick);
        // 60 * 2 * 1000 = 120000 ms with 1000 ms ticks, which is 120 one-second steps. captcha is
        // still null here, and later assignments to the field do not change the value already
        // passed in.
        countdownTimeUtil = new CountdownTimeUtil(60 * 2 * 1000, 1000, this, btRegisterGetauthcode, captcha);
        ImageView showPassword = (ImageView) findViewById(R.id.right_icon_03);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushShowPassword = !pushShowPassword;
                changeUiByPushAble();
            }
        });
    }

    private void changeUiByPushAble() {
        if (pushShowPassword) {
            edRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // HideReturnsTransformationMethod shows the password as plain text.
            edRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    private void initData() {
        userInfo = PreferencesUtils.getUserInfo(this);
        if (userInfo != null) {
            if (userInfo[0] != null) {
                edRegisterName.setText("" + userInfo[0]);
            }
            if (userInfo[5] != null) {
                edRegisterPhone.setText("" + userInfo[5]);
            }
            if (userInfo[1] != null) {
                edRegisterAddress.setText("" + userInfo[1]);
            }
            if (userInfo[3] != null) {
                // Once a company code is stored, the field is filled and locked.
                edRegisterCompanyCode.setText("" + userInfo[3]);
                edRegisterCompanyCode.setEnabled(false);
            }
            if (userInfo[2] != null) {
                String card = userInfo[2];
                HuaJinLogUtils.i(TAG, "身份证长度" + card.length());
                String show_id = "";
                // Only the first and last four characters are kept, and the masked string keeps
                // the original length: 18 = 4 + 10 + 4 and 15 = 4 + 7 + 4.
                if (card.length() == 18) {
                    show_id = card.substring(0, 4) + "**********" + card.substring(card.length() - 4);
                } else if (card.length() == 15) {
                    show_id = card.substring(0, 4) + "*******" + card.substring(card.length() - 4);
                } else {
                    // For any other length the method returns. The ID field stays empty and
                    // editable; no other fields are skipped, because this is the last step.
                    return;
                }
                edRegisterIdentityCard.setText("" + show_id);
                edRegisterIdentityCard.setEnabled(false);
            }
        }
    }

    private void setOnclick() {
        //获取验证码
        btRegisterGetauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stPhone = edRegisterPhone.getText().toString().trim();
                // The phone must be non-empty and pass isMobileNO before a code is requested.
                if (TextUtils.isEmpty(stPhone)) {
                    HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, "请输入注册时手机号码");
                } else {
                    if (HuaJinUtils.isMobileNO(stPhone)) {
                        getAuthCode(stPhone);
                    } else {
                        HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, getString(R.string.register_phone_format_err));
                    }
                }
            }
        });

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stPhone = edRegisterPhone.getText().toString().trim();
                String stRegisterName = edRegisterName.getText().toString().trim();
                String strPassword = edRegisterPassword.getText().toString().trim();
                String stAuthCode = edRegisterAuthcode.getText().toString().trim();
                String stAddress = edRegisterAddress.getText().toString().trim();
                // The password is optional. An empty value passes and means "keep the current
                // one". A non-empty value shorter than 6 is rejected, so "abc" fails and ""
                // passes.
                if (strPassword.length() < 6 && !TextUtils.isEmpty(strPassword)) {
                    HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, getString(R.string.register_password_length_err));
                } else if (TextUtils.isEmpty(stAuthCode)) {
                    edRegisterAuthcode.requestFocus();
                    HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, getString(R.string.register_auth_code_err));
                } else {
                    // 电话号码格式验证
                    if (HuaJinUtils.isMobileNO(stPhone)) {
                        // Both the code and the phone must match what getAuthCode stored. Editing
                        // the phone after a code was sent forces the user to request a new one.
                        if (TextUtils.equals(captcha, stAuthCode) && TextUtils.equals(captchaPhone, stPhone)) {
                            updateUserInfo(stPhone, stRegisterName, strPassword, stAddress);
                        } else {
                            HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, getString(R.string.register_captcha));
                        }
                    } else {
                        HuaJinUtils.showDialogMessage(ActivityUpdateAccount.this, getString(R.string.register_phone_format_err));
                    }
                }
            }
        });
    }

    private void updateUserInfo(String stPhone, String stRegisterName, String strPassword, String stAddress) {
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        // Reset on every call so the result of an earlier submit cannot force a logout.
        isUpdatePassword = false;
        try {
            // Empty fields are left out of the body. The name is never validated, so a blank name
            // is simply not sent.
            if (!TextUtils.isEmpty(stPhone)) {
                jsonObject.put("phone", stPhone);
            }
            if (!TextUtils.isEmpty(stRegisterName)) {
                jsonObject.put("dealer_name", stRegisterName);
            }
            if (!TextUtils.isEmpty(strPassword)) {
                isUpdatePassword = true;
                jsonObject.put("password", strPassword);
            }
            if (!TextUtils.isEmpty(stAddress)) {
                jsonObject.put("dealer_address", stAddress);
            }
            // 日志中不输出密码
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            HuaJinLogUtils.i(TAG, logObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HuaJinLogUtils.i(TAG + "url====", HuaJinApi.UPDATE_INFO + userInfo[4]);
        // The target is UPDATE_INFO followed by the stored dealer id, userInfo[4].
        HttpRequestWith.PutHttp(ActivityUpdateAccount.this, HuaJinApi.UPDATE_INFO + userInfo[4], jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG + "phone", result);
                mProgressDialog.removeDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // code 1 means success; any other code only shows the server message. A
                    // missing key throws JSONException, which is printed after the dialog has
                    // already been removed.
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    if (code == 1) {
                        JSONObject resultObject = object.getJSONObject("data");
                        HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, message);
                        String dealer_name = resultObject.getString("dealer_name");
                        String dealer_address = resultObject.getString("dealer_address");
                        String identity_card = resultObject.getString("idcardnumber");
                        // The vendor code comes from local storage rather than the response,
                        // because the response fields read here do not include it.
                        String vendor_id = userInfo[3];
                        String dealer_id = resultObject.getString("dealer_id");
                        String phone = resultObject.getString("phone");
                        PreferencesUtils.saveUserInfo(ActivityUpdateAccount.this, dealer_name, dealer_address, identity_card, vendor_id, dealer_id, phone);
                        if (isUpdatePassword) {
                            isUpdatePassword = false;
                            // After a password change the stored login flag is set to false, so
                            // the user must sign in again through ActivityLogin.
                            PreferencesUtils.setIsLogin(ActivityUpdateAccount.this, false);
                            HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, "密码已被更改,请登录");
                            Intent intent = new Intent(ActivityUpdateAccount.this, ActivityLogin.class);
                            startActivity(intent);
                            finish();
                        } else {
                            HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, message);
                            isUpdatePassword = false;
                            finish();
                        }
                    } else {
                        HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the dialog and prints the error; no message is
                // shown to the user.
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * 校验码
     */
    private void getAuthCode(String stPhone) {
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_mobile", stPhone);
            // The "updateAccount" template is sent with empty params.
            jsonObject.put("template", "updateAccount");
            jsonObject.put("params", "");
            HuaJinLogUtils.i(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestWith.sendMessage(ActivityUpdateAccount.this, HuaJinApi.SEND_MESSAGE, jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG + "phone", result);
                mProgressDialog.removeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        // The code and its phone are stored, and the countdown starts, only when
                        // the response code is 1.
                        captcha = dataJson.getString("verify_code");
                        captchaPhone = stPhone;
                        countdownTimeUtil.start();
                        HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, message);
                    } else {
                        HuaJinUtils.showToastMessage(ActivityUpdateAccount.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }
}
