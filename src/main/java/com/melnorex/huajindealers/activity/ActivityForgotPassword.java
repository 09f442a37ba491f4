/*
 * Shows the password-reset screen: the user enters a phone number, requests a verification code,
 * types the code and a new password twice, and submits. initView binds the views, the two eye-icon
 * toggles and the countdown helper, and setOnclick attaches the two button handlers. The
 * code-request handler calls getAuthCode, which stores the server's verify_code in captcha and
 * starts the countdown. The submit handler runs validateUserInputs, then a phone-format check,
 * then compares the typed code with captcha before forgetRequest sends the reset. Both network
 * calls show mProgressDialog first and dismiss it in every callback.
 */
package com.melnorex.huajindealers.activity;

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
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.CountdownTimeUtil;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */

@SuppressWarnings("all")
public class ActivityForgotPassword extends BaseActivity {

    private static final String TAG = "ActivityForgotPassword";
    private TextView tvTitle;       //标题
    private TextView btRegisterGetauthcode;//获取验证码
    private Button btForgetOnclick; //确定
    private EditText edForgetPhone; //输入的手机号
    private EditText edForgetConfirmPassword;
    private EditText edForgetNewPassword;
    private EditText edForgetCaptcha;
    /**
     * Each flag is true while its password field is masked, and both start masked; a tap flips the
     * flag before the matching changeUiByPushAble method applies it, so the first tap reveals the
     * text and the second hides it again.
     */
    private boolean pushShowPassword1 = true;
    private boolean pushShowPassword2 = true;
    private CountdownTimeUtil countdownTimeUtil;
    /**
     * Holds the verify_code from the last successful code request and is null until one succeeds;
     * the submit handler compares the typed code against it.
     */
    private String captcha;//验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this); // 添加至Activity堆栈
        setContentView(R.layout.activity_forgot_password);

        // initView must run before setOnclick, because setOnclick attaches listeners to the
        // buttons that initView looks up.
        initView();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdownTimeUtil is always created in initView during onCreate, so it is set by the
        // time the activity is destroyed.
        countdownTimeUtil.cancel();//离开页面时停止倒计时
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);//标题
        tvTitle.setText(R.string.forget_title_name);
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);//返回
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edForgetPhone = (EditText) findViewById(R.id.ed_forget_phone);//输入的手机号
        edForgetCaptcha = (EditText) findViewById(R.id.ed_forget_captcha);//验证码
        // This field is the confirmation entry; validateUserInputs requires it to equal
        // edForgetNewPassword before anything is sent.
        edForgetConfirmPassword = (EditText) findViewById(R.id.ed_forget_old_password);
        edForgetNewPassword = (EditText) findViewById(R.id.ed_forget_new_password);
        btForgetOnclick = (Button) findViewById(R.id.bt_forget_onclick);
        btRegisterGetauthcode = (TextView) findViewById(R.id.tv_register_get_security);//获取验证码

        ImageView showPassword1 = (ImageView) findViewById(R.id.right_icon_03);//第一个密码是否显示
        showPassword1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushShowPassword1 = !pushShowPassword1;//状态的改变
                changeUiByPushAble1();
            }
        });
        ImageView showPassword2 = (ImageView) findViewById(R.id.right_icon_04);//第二个密码是否显示
        showPassword2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushShowPassword2 = !pushShowPassword2;//状态的改变
                changeUiByPushAble2();
            }
        });

        //初始化倒计时
        countdownTimeUtil = new CountdownTimeUtil(120000, 1000, this, btRegisterGetauthcode, captcha);
    }

    /**
     * 改变第一个密码显示状态
     */
    private void changeUiByPushAble1() {
        // PasswordTransformationMethod shows dots, and HideReturnsTransformationMethod shows the
        // plain text; only the new-password field follows icon 03.
        if (pushShowPassword1) {
            edForgetNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edForgetNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

    }

    /**
     * 改变第二个密码显示状态
     */
    private void changeUiByPushAble2() {

        // Same rule as changeUiByPushAble1, applied to the confirmation field, which follows icon
        // 04.
        if (pushShowPassword2) {
            edForgetConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edForgetConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

    }

    private void setOnclick() {
        //提交是判断输入的信息是否正确并提交
        btForgetOnclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stPhone = edForgetPhone.getText().toString().trim();
                String strConfirmPassword = edForgetConfirmPassword.getText().toString().trim();
                String strNewPassword = edForgetNewPassword.getText().toString().trim();
                String stAuthCode = edForgetCaptcha.getText().toString().trim();
                // Checks run in a fixed order: empty fields and matching passwords, then phone
                // format, then the code. The first failure shows a dialog and sends nothing.
                if (validateUserInputs(stPhone, strConfirmPassword, strNewPassword, stAuthCode)) {
                    if (HuaJinUtils.isMobileNO(stPhone)) {
                        // TextUtils.equals also accepts null, so before any code has arrived
                        // captcha is null and any typed code fails here with the captcha dialog.
                        if (TextUtils.equals(captcha, stAuthCode)) {//判断验证码是否一致
                            // Both passwords are sent even though they are equal at this point,
                            // because validateUserInputs already required them to match.
                            forgetRequest(stPhone, strConfirmPassword, strNewPassword, stAuthCode);
                        } else {
                            HuaJinUtils.showDialogMessage(ActivityForgotPassword.this, getString(R.string.register_captcha));
                        }
                    } else {
                        HuaJinUtils.showDialogMessage(ActivityForgotPassword.this, getString(R.string.register_phone_format_err));
                    }
                }
            }
        });
        //获取验证码
        btRegisterGetauthcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stPhone = edForgetPhone.getText().toString().trim();
                // An empty number gets register_phone_err and a malformed one gets
                // register_phone_format_err; only a well-formed number reaches getAuthCode.
                if (TextUtils.isEmpty(stPhone)) {
                    HuaJinUtils.showDialogMessage(ActivityForgotPassword.this, getString(R.string.register_phone_err));
                } else {
                    if (HuaJinUtils.isMobileNO(stPhone)) {
                        getAuthCode(stPhone);
                    } else {
                        HuaJinUtils.showDialogMessage(ActivityForgotPassword.this, getString(R.string.register_phone_format_err));
                    }
                }
            }
        });

    }

    /**
     * 获取验证码
     *
     * @param stPhone
     */
    private void getAuthCode(String stPhone) {
        // The dialog is removed in both onSuccess and onFailure.
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_mobile", stPhone);
            jsonObject.put("template", "changePsw");
            jsonObject.put("params", "");
            HuaJinLogUtils.i(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestWith.sendMessage(this, HuaJinApi.SEND_MESSAGE, jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {

                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG + "phone", result);
                // The dialog is removed before parsing, so a malformed response cannot leave it on
                // screen.
                mProgressDialog.removeDialog();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // A code of 1 means success. The server message is toasted in both branches.
                    if (code == 1) {
                        HuaJinUtils.showToastMessage(ActivityForgotPassword.this, message);
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        // captcha is replaced only on success, so a failed or malformed reply
                        // keeps any earlier code. The countdown starts only after a code has been
                        // stored.
                        captcha = dataJson.getString("verify_code");
                        countdownTimeUtil.start();
                    } else {
                        HuaJinUtils.showToastMessage(ActivityForgotPassword.this, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only dismisses the dialog and prints the trace; captcha is
                // unchanged and the countdown does not start.
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * 判断输入是否符合规范
     *
     * @param stPhone
     * @param strConfirmPassword
     * @param strNewPassword
     * @param stAuthCode
     * @return
     */
    private boolean validateUserInputs(String stPhone, String strConfirmPassword, String strNewPassword, String stAuthCode) {
        // Returns true only when all four fields are non-empty and the two passwords are equal.
        // Checks run top to bottom and stop at the first failure. For example, if both phone and
        // code are empty, only the phone error is shown and the phone field gets focus. A password
        // mismatch shows its dialog without moving focus.
        boolean result = false;
        if (TextUtils.isEmpty(stPhone)) {
            edForgetPhone.requestFocus();//电话输入框获得焦点
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_phone_err));
        } else if (TextUtils.isEmpty(strConfirmPassword)) {
            edForgetConfirmPassword.requestFocus();//密码输入框获得焦点
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_password_err));
        } else if (TextUtils.isEmpty(strNewPassword)) {
            edForgetNewPassword.requestFocus();//密码输入框获得焦点
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_password_err));
        } else if (TextUtils.isEmpty(stAuthCode)) {
            edForgetCaptcha.requestFocus();
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_auth_code_err));
        } else if (!TextUtils.equals(strConfirmPassword, strNewPassword)) {
            //判断密码是否一致
            HuaJinUtils.showDialogMessage(this, getString(R.string.register_passdifferent_err));
        } else {
            //输入的格式正确可以点击
            result = true;
        }
        return result;
    }

    /**
     * 忘记密码
     *
     * @param stPhone
     * @param strConfirmPassword
     * @param strNewPassword
     * @param stAuthCode
     */
    private void forgetRequest(String stPhone, String strConfirmPassword, String strNewPassword, String stAuthCode) {
        mProgressDialog.showDialog();
        // Building the body and sending the request share one try block, so the request goes out
        // only if all four fields were added.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", stPhone);
            jsonObject.put("v_code", stAuthCode);
            jsonObject.put("confirm_passwd", strConfirmPassword);
            jsonObject.put("new_passwd", strNewPassword);

            HttpRequestWith.getHttpLoginWithRegister(this, HuaJinApi.FORGET, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {

                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.d(TAG + "json===", result);
                    // The dialog is dismissed before parsing so it is gone whatever the reply
                    // contains.
                    mProgressDialog.removeDialog();
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        // On code 1 the screen finishes and returns to the previous activity.
                        // Otherwise it stays open with the entered values so the user can retry.
                        if (code == 1) {
                            HuaJinUtils.showToastMessage(ActivityForgotPassword.this, message);
                            finish();
                        } else {
                            HuaJinUtils.showToastMessage(ActivityForgotPassword.this, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure is only logged; the user sees no message beyond the dialog
                    // closing.
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.e(TAG, e.toString());

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
