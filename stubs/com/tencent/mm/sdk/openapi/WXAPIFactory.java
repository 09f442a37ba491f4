// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in that answers unpaid. WeChat is
// reported absent (support API 0), sendReq sends nothing, and handleIntent hands the handler a pay
// response (type 5) with errCode -1 unless a test set another code via setPayResultForTest.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
    private static volatile int payResult = -1;

    private WXAPIFactory() {
    }

    /** Test hook only (the app never calls it): errCode of the next pay responses; -1 by default. */
    public static void setPayResultForTest(int errCode) {
        payResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Ignores the intent and always answers with a pay response, where WeChat's
                // handleIntent reads the intent and returns false when it holds no WeChat
                // callback.
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 5;
                    }
                };
                resp.errCode = payResult;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
