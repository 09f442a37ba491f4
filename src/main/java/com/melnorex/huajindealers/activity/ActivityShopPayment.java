/*
 * Shows the checkout web page in a WebView and hands the final payment step to the WeChat app
 * through its SDK. onCreate chooses "o" or "c" from the installed WeChat API level, and initUrlWeb
 * puts that choice into the payment URL. When a page whose URL contains the micropay redirect path
 * finishes loading, payIfWeiXinSupported runs JavaScript that passes the page HTML back through
 * the "HTMLOUT" bridge to showHTML. showHTML collects the hidden form inputs, and payWeiXin turns
 * them into a PayReq. Links that are not http(s) are handed to external apps.
 */
package com.melnorex.huajindealers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 描述:webview
 **/
public class ActivityShopPayment extends Activity {
    private static final String TAG = "ActivityShopPayment";
    private WebView mWebView;
    private TextView tvTitle;
    /**
     * Set once in onCreate to "o" when WeChat passes the API-level check and "c" otherwise; it
     * becomes the segment after "/micropay/" in the payment URL.
     */
    private String isMicropay;
    private String customer_id;
    private ProgressBar proWeb;
    /**
     * Created in onCreate and reused later by payIfWeiXinSupported and payWeiXin, which both run
     * only after a page has loaded.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        customer_id = getIntent().getStringExtra("customer_id");
        api = WXAPIFactory.createWXAPI(ActivityShopPayment.this, "YOUR_WECHAT_APP_ID");
        // 570425345: minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

        if (isPaySupported) {
            isMicropay = "o";
        } else {
            isMicropay = "c";
        }
        // initView must run before initUrlWeb, because initUrlWeb configures mWebView and its
        // callbacks toggle proWeb.
        initView();
        initUrlWeb();
    }

    private void initView() {
        proWeb = (ProgressBar) findViewById(R.id.pro_web);
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("结算付款");
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls AppManager's finishAllActivity, then starts MainActivity and finishes
                // this screen, instead of just returning to the previous screen.
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(ActivityShopPayment.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webView1);
    }

    private void initUrlWeb() {
        // A local bridge class. JavaScript calls showHTML on a WebView background thread, not the
        // UI thread.
        class MyJavaScript {
            @JavascriptInterface
            // sdk>17 要加上
            public void showHTML(String html) {
                Document doc = Jsoup.parse(html);
                Map<String, String> hiddenList = new HashMap<>();
                // Only hidden inputs are read. If two inputs share a name, HashMap.put keeps the
                // later value, so inputs named sign with "a" and then "b" leave "b".
                Elements hidden = doc.select("input[type=hidden]");
                for (Element element : hidden) {
                    hiddenList.put(element.attr("name"), element.attr("value"));
                }
                payWeiXin(hiddenList);
            }
        }
        final MyJavaScript js = new MyJavaScript();
        WebSettings settings = mWebView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        settings.setLoadWithOverviewMode(true);
        // The name "HTMLOUT" must match the window.HTMLOUT used in the script injected by
        // payIfWeiXinSupported.
        mWebView.addJavascriptInterface(js, "HTMLOUT");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                proWeb.setVisibility(View.GONE);
                // The progress bar is hidden after every page, but only redirect pages start the
                // payment hand-off.
                if (url.contains("micropay/payment/redirect/")) {
                    payIfWeiXinSupported(view);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                proWeb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Returning true stops the WebView from loading the URL. http(s) URLs return false
                // and load in place. If no app can open the URL, the exception is printed and the
                // URL is still consumed.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        // 非 http(s) 链接交给外部应用打开
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                }
                return result;
            }
        });
        // Example: customer_id "42" with isMicropay "o" gives PAYMENT +
        // "42/from/app/micropay/o/app_name/app_dealer".
        String paymentUrl = HuaJinApi.PAYMENT + customer_id + "/from/app/micropay/" + isMicropay + "/app_name/app_dealer";
        HuaJinLogUtils.i(TAG + "payment====", paymentUrl);
        // The cart count is reset to 0 as soon as the payment page opens, whatever the payment
        // outcome.
        PreferencesUtils.setCartNum(ActivityShopPayment.this, 0);
        mWebView.loadUrl(paymentUrl);
    }


    private void payWeiXin(Map<String, String> hiddenList) {
        try {
            // A missing key leaves the matching PayReq field null. Any exception thrown here is
            // only printed.
            String sign = hiddenList.get("sign");
            String app_id = hiddenList.get("appid");
            String mch_id = hiddenList.get("partnerid");
            String nonce_str = hiddenList.get("noncestr");
            String timeStamp = hiddenList.get("timestamp");
            String prepay_id = hiddenList.get("prepayid");
            PayReq req = new PayReq();
            req.appId = app_id;
            req.partnerId = mch_id;
            req.prepayId = prepay_id;
            req.nonceStr = nonce_str;
            req.timeStamp = timeStamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            // The app id is registered before sendReq and is the same id given to createWXAPI.
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void payIfWeiXinSupported(WebView view) {
        // The API level is checked again here rather than reusing isMicropay.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            // The page's innerHTML is wrapped in head tags and passed as one string; Jsoup still
            // finds the hidden inputs inside it.
            view.loadUrl("javascript:window.HTMLOUT.showHTML(" + "'<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+" + "'</head>');"
            );
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityShopPayment.this);
            builder.setTitle("提示信息");
            builder.setMessage("对不起,请先安装微信");
            builder.show();
        }
    }
}
