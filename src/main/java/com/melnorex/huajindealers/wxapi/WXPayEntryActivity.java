/*
 * Shows the outcome of a WeChat payment reported back through this activity's launch intent.
 * onCreate builds the SDK handle and passes the starting intent to it, and onNewIntent does the
 * same for later intents, so each result reaches onResp. onResp turns the response into a message,
 * and showHintMessage puts that message both in the text view and in a dialog.
 */
package com.melnorex.huajindealers.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView play_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		play_result = (TextView) this.findViewById(R.id.play_result);
		RelativeLayout pdf_left_back = (RelativeLayout) this
				.findViewById(R.id.pdf_left_back);
		pdf_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// The handle must exist before any intent is handled, because onNewIntent reuses it.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent rather than the one that started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// 5: response to a WeChat pay request
		if (resp.getType() == 5) {
			int code = resp.errCode;
			// Any error code other than 0, -1 or -2 shows no message.
			switch (code) {
			case 0:
				showHintMessage("支付成功");
				break;
			case -1:
				showHintMessage("支付失败");
				break;
			case -2:
				showHintMessage("取消支付");
				break;
			}

		}else {
			// Every response that is not a payment result is reported as a failure.
			showHintMessage("支付失败");
		}
	}
	private void showHintMessage(String msg) {
		play_result.setText(msg);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage(msg);
		builder.show();
    }
}
