/*
 * Shows the user agreement. The shared title bar gets its text and a back action, and a WebView
 * loads an HTML page bundled with the app while a progress bar stays visible.
 */
package com.melnorex.huajindealers.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.base.BaseActivity;

/**
 * 用户协议
 */
public class ActivityProtocol extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("用户协议");
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProtocol.this.finish();
            }
        });
        // Declared final so the anonymous WebViewClient below can hide it.
        final ProgressBar proWeb = (ProgressBar) findViewById(R.id.pro_web);
        WebView webView = (WebView) findViewById(R.id.webView1);
        // The bar is hidden in onPageFinished, which runs once the page has loaded, so it shows as
        // loading until then.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                proWeb.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("file:///android_asset/protocol.html");
    }
}
