/*
 * Exposes the extra info given at construction to page scripts; getExtInfo returns an empty string
 * when none was given, so scripts always receive a string.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * sdk网页与原生交互的JS对象，以 BaseConstantUtil.JS_OBJECT 注入 SdkWebActivity 的 WebView
 */
public class BaseObject {

    private String mExtInfo;

    // SdkWebActivity 按 (Activity, String) 构造
    public BaseObject(Activity activity, String extInfo) {
        mExtInfo = extInfo;
    }

    /**
     * 网页获取打开时传入的扩展信息（当前用户信息）
     */
    @JavascriptInterface
    public String getExtInfo() {
        return mExtInfo == null ? "" : mExtInfo;
    }
}
