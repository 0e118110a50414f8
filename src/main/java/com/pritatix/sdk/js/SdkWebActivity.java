/*
 * Hosts a full-screen WebView whose URL, script bridge class and extra info all come from the
 * starting Intent's extras. onCreate creates the bridge by class name and injects it before
 * loading the page. Back steps through page history first, and onDestroy destroys the WebView.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.util.BaseConstantUtil;

/**
 * sdk网页页面：WebView 打开地址，并以 BaseConstantUtil.JS_OBJECT 注入指定的JS对象
 */
public class SdkWebActivity extends Activity {

    public static final String EXTRA_CLASS_NAME = "className";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_EXT_INFO = "extInfo";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
        try {
            //按类名创建JS对象
            Object jsObject = Class.forName(getIntent().getStringExtra(EXTRA_CLASS_NAME))
                    .getConstructor(Activity.class, String.class).newInstance(this, extInfo);
            mWebView.addJavascriptInterface(jsObject, BaseConstantUtil.JS_OBJECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
