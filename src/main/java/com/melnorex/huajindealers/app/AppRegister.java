/*
 * A broadcast receiver that, on each broadcast delivered to it, creates a WeChat API object and
 * registers the app id with WeChat.
 */
package com.melnorex.huajindealers.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 将该app注册到微信
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context,null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
