/*
 * Hook applied to login data before it is passed to the game; loginCallBackFilter only logs the
 * login mode and returns the same JSON string, null included.
 */
package com.pritatix.sdk.filter;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * 回调游戏前的数据过滤
 */
public class CommonFilter {

    private static CommonFilter mInstance;

    private CommonFilter() {
    }

    public static synchronized CommonFilter getInstanse() {
        if (mInstance == null) {
            mInstance = new CommonFilter();
        }
        return mInstance;
    }

    /**
     * 登录回调数据：各登录方式的数据已按游戏格式组装好，原样返回
     */
    public String loginCallBackFilter(int loginMode, String json) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "登录方式：" + loginMode);
        return json;
    }
}
