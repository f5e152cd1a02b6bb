/*
 * Loads the pay URL from the Intent's "url" extra in a WebView with JavaScript turned on.
 */
package com.solnero.phototranslation.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnero.phototranslation.R;
import com.solnero.phototranslation.ui.BaseActivity;

/**
 * The order's H5 pay page. A weixin:// link goes to the WeChat app; leaving the screen tells
 * VIPActivity to check the order's status.
 */
public class WeChatWebPay extends BaseActivity {

    @Override
    protected void initData() { }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.wv_pay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wechat_web_pay);
    }

    @Override
    protected String getPackName() {
        return "微信支付";
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whatever the page showed, and before super.onDestroy.
        sendBroadcast(new Intent(VIPActivity.ACTION_WX_PAY_BACK));
        super.onDestroy();
    }
}
