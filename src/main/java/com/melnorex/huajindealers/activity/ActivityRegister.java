/*
 * Runs dealer self-registration: the user requests an SMS verification code, fills in the form and
 * submits it to the server. Tapping the get-code view sends the phone number, stores the returned
 * verify_code in captcha and starts a 120-second countdown. Tapping register runs the local checks
 * in validateUserInputs, then the phone format check, then compares the typed code with captcha,
 * then requires the agreement checkbox, and only then calls registerUser. A successful
 * registration saves the returned dealer profile and a logged-in flag in preferences, and
 * navigateToMain replaces both this screen and the login screen with the main screen.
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
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.CountdownTimeUtil;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ActivityRegister";

	private EditText edRegisterPhone;//获取手机号码
	private EditText edRegisterName;//获取用户名
	private EditText edRegisterPassword;//获取用户密码
	private EditText edRegisterAuthcode;//获取验证码
	private EditText edRegisterIdentityCard;//身份证
	private EditText edRegisterAddress;//地址
	private EditText edRegisterCompanyCode;//区县公司编码
	
	private TextView btRegisterGetauthcode;//获取验证码
	private Button btRegister;//注册
	private CheckBox cbRegisterProtocol;//协议选择框
	/**
	 * Holds the verify_code from the last successful send; it stays null until then, so every
	 * register attempt fails the code comparison until a code has been fetched.
	 */
	private String captcha;//验证码
	private CountdownTimeUtil countdownTimeUtil;
	private TextView tvTitle;
	/**
	 * Mirrors the agreement checkbox state; registerUser is only reached while this is true.
	 */
	private boolean isReadProtocol = false;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		setOnclick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the running countdown when the screen goes away; the timer exists from initView
		// onward, so this is reached with a non-null instance.
		countdownTimeUtil.cancel();//离开页面时停止倒计时
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
		tvTitle.setText(R.string.register_title_name);
		RelativeLayout rlTitleLeftBack = (RelativeLayout)findViewById(R.id.rl_title_left_back);
		rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityRegister.this.finish();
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
		// Total 120000 ms with 1000 ms ticks gives 120 one-second steps, drawn on the get-code
		// text view; it is started only in getAuthCode's success branch.
		countdownTimeUtil = new CountdownTimeUtil(120000L,1000L,this,btRegisterGetauthcode,captcha);
		//注册协议选择监听
		cbRegisterProtocol = (CheckBox) findViewById(R.id.cb_register_protocol);
		cbRegisterProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isReadProtocol = true;
				} else {
					isReadProtocol = false;
				}
			}
		});

		ImageView showPassword = (ImageView) findViewById(R.id.right_icon_03);
		showPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag before applying it, so the transformation always matches
				// the flag's new value.
				pushShowPassword = !pushShowPassword;
				changeUiByPushAble();
			}
		});
		//注册协议跳转
		TextView account_tv_protocol = (TextView) findViewById(R.id.account_tv_protocol);
		account_tv_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ActivityRegister.this, ActivityProtocol.class);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Starts true, so the first tap sets it false and shows the password as plain text; the second
	 * tap masks it again.
	 */
	private boolean pushShowPassword = true;
	private void changeUiByPushAble(){
		if(pushShowPassword){
			edRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			edRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	private void setOnclick() {
		btRegister.setOnClickListener(this);
		btRegisterGetauthcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every field is read on every click, even for the get-code button, which only uses the
		// phone number.
		String stPhone = edRegisterPhone.getText().toString().trim();
		final String stRegisterName = edRegisterName.getText().toString().trim();
		final String strPassword = edRegisterPassword.getText().toString().trim();
		final String stAuthCode = edRegisterAuthcode.getText().toString().trim();
		final String stIdentityCard = edRegisterIdentityCard.getText().toString().trim();
		final String stAddress = edRegisterAddress.getText().toString().trim();
		final String stCompanyCode = edRegisterCompanyCode.getText().toString().trim();

		switch (v.getId()) {
		case R.id.tv_register_get_security:
			// Get-code path: an empty phone and a badly formatted phone each get their own dialog,
			// and no request is sent in either case.
			if (TextUtils.isEmpty(stPhone)) {
				HuaJinUtils.showDialogMessage(this,getString(R.string.register_phone_err));
			} else if (!HuaJinUtils.isMobileNO(stPhone)) {
				HuaJinUtils.showDialogMessage(this,getString(R.string.register_phone_format_err));
			}else {
				getAuthCode(stPhone);
			}
			break;
		case R.id.bt_register_onclick:
			// The phone format is checked again here because validateUserInputs only tests that
			// the phone is not empty.
			if (this.validateUserInputs(stPhone,stRegisterName,strPassword,stAuthCode,stIdentityCard,stAddress,stCompanyCode)){
				if (!HuaJinUtils.isMobileNO(stPhone)) {
					HuaJinUtils.showDialogMessage(this,getString(R.string.register_phone_format_err));
				}else {
					
					// TextUtils.equals accepts null, so a missing captcha gives the mismatch
					// dialog rather than an exception; validation has already made sure the typed
					// code is not empty.
					if(TextUtils.equals(this.captcha, stAuthCode)){
						if(this.isReadProtocol){
							registerUser(stPhone, stRegisterName, strPassword, stAuthCode, stIdentityCard, stAddress, stCompanyCode);
						}else{
							HuaJinUtils.showDialogMessage(this, "对不起,请勾选用户协议");
						}
						
					}else{
						HuaJinUtils.showDialogMessage(this,getString(R.string.register_captcha));
					}
					
				}
				break;
			}
		}
	}

	private void getAuthCode(final String stPhone) {
		mProgressDialog.showDialog();
		// The body carries the phone number, the "regist" template name and an empty params value;
		// if a put fails, the trace is printed and whatever was built is still sent.
		JSONObject jsonObject = new JSONObject(); // 总数据
		try {
			jsonObject.put("user_mobile", stPhone);
			jsonObject.put("template", "regist");
			jsonObject.put("params", "");
			HuaJinLogUtils.i(TAG,jsonObject.toString());
		}catch (JSONException e){
			e.printStackTrace();
		}
		HttpRequestWith.sendMessage(this, HuaJinApi.SEND_MESSAGE,jsonObject.toString(),
				new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				HuaJinLogUtils.i(TAG+"phone",result);
				// The progress dialog is removed before parsing, so a malformed reply still
				// dismisses it and is only printed.
				mProgressDialog.removeDialog();

				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					String message = jsonObject.getString("message");
					// Only code 1 stores a code and starts the countdown; any other code just
					// shows the server's message.
					if(code==1){
						JSONObject dataJson = jsonObject.getJSONObject("data");
						// Each successful resend overwrites the stored code, so only the latest
						// one matches.
						captcha = dataJson.getString("verify_code");
						countdownTimeUtil.start();
						HuaJinUtils.showToastMessage(ActivityRegister.this, message);
					}else{
						HuaJinUtils.showToastMessage(ActivityRegister.this, message);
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

	//向服务器发送注册请求
	private void registerUser(final String stPhone, String stRegisterName, String strPassword, String stAuthCode, String stIdentityCard, String stAddress, String stCompanyCode) {
		// The dialog is shown before the body is built; if building the body throws, the request
		// is never sent.
		mProgressDialog.showDialog();

		try {
			JSONObject jsonObject = new JSONObject(); // 总数据
			jsonObject.put("phone", stPhone);
			jsonObject.put("dealer_name", stRegisterName);
			jsonObject.put("password", strPassword);
			// The same password is sent under both keys, because the form has no separate
			// confirmation field.
			jsonObject.put("confirm_password", strPassword);
			jsonObject.put("idcardnumber", stIdentityCard);
			jsonObject.put("dealer_address", stAddress);
			jsonObject.put("v_code", stAuthCode);
			jsonObject.put("vendor_id", stCompanyCode);

			HttpRequestWith.getHttpLoginWithRegister(this, HuaJinApi.REGISTER, jsonObject.toString(),
					new RequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					String result = responseInfo.result.toString();
					HuaJinLogUtils.i(TAG+"regist:", result);
					mProgressDialog.removeDialog();
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						String message = object.getString("message");
						// On code 1 the saved profile comes from the server's data object, not
						// from the typed fields.
						if (code == 1){
							HuaJinUtils.showToastMessage(ActivityRegister.this, message);
							JSONObject resultObject = object.getJSONObject("data");
							String dealer_name = resultObject.getString("dealer_name");
							String dealer_address = resultObject.getString("dealer_address");
							String identity_card = resultObject.getString("idcardnumber");
							String vendor_id = resultObject.getString("vendor_id");
							String dealer_id = resultObject.getString("dealer_id");
							String phone = resultObject.getString("phone");
							// The arguments go in the order name, address, ID card number,
							// vendor_id, dealer_id, phone.
							PreferencesUtils.saveUserInfo(ActivityRegister.this, dealer_name, dealer_address, identity_card, vendor_id, dealer_id, phone);
							// 保存登录状态
							PreferencesUtils.setIsLogin(ActivityRegister.this, true);
							// Runs only after the profile and the login flag are saved, so the
							// main screen starts with a logged-in state.
							navigateToMain();
						}else {
							HuaJinUtils.showToastMessage(ActivityRegister.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					mProgressDialog.removeDialog();
					HuaJinLogUtils.e(TAG, e.toString());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 验证输入内容是否有效或者完整
	 * @return boolean 表示输入内容都是有效或者完整与否
	 */
	private boolean validateUserInputs(String stPhone,String stRegisterName,String strPassword,String stAuthCode,String stIdentityCard,String stAddress,String stCompanyCode) {
		// Stays false unless every branch above the final one is passed and the ID card check
		// succeeds, so exactly one dialog is shown per failed call.
		boolean isValid = false;
		if (TextUtils.isEmpty(stPhone)){
			edRegisterPhone.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_phone_err));
		}else if (TextUtils.isEmpty(stRegisterName)){
			edRegisterName.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_name_err));
		}else if (TextUtils.isEmpty(strPassword)){
			edRegisterPassword.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_password_err));
		}else if (TextUtils.isEmpty(stAuthCode)){
			edRegisterAuthcode.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_auth_code_err));
		}else if (TextUtils.isEmpty(stIdentityCard)){
			edRegisterIdentityCard.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_identity_card_err));
		}else if (TextUtils.isEmpty(stAddress)){
			edRegisterAddress.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_address_err));
		}else if (strPassword.length() < 6) {
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_password_length_err));
		}else if (TextUtils.isEmpty(stCompanyCode)){
			edRegisterCompanyCode.requestFocus();
			HuaJinUtils.showDialogMessage(this,getString(R.string.register_company_code));
		}else if(!HuaJinUtils.districtValidation(stCompanyCode)){
			HuaJinUtils.showDialogMessage(this,"区县公司编码有误");
		}else {
			// The ID card format is checked last, even though its emptiness was checked earlier,
			// so all other fields are settled before this stricter check runs.
			if (HuaJinUtils.personIdValidation(stIdentityCard)){
				isValid = true;
			}else {
				edRegisterIdentityCard.requestFocus();
				HuaJinUtils.showDialogMessage(this,"身份证输入有误");
			}

		}
		return isValid;
	}


	//直接跳到主页面
	private void navigateToMain() {
		// The login screen is finished through AppManager, so pressing back from the main screen
		// does not return to login or registration.
		AppManager.getAppManager().finishActivity(ActivityLogin.class);
		Intent mIntent = new Intent(this,MainActivity.class);
		startActivity(mIntent);
		this.finish();
	}

}
