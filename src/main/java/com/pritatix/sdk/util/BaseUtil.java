package com.pritatix.sdk.util;

import android.util.Log;

/**
 * 基础工具：日志、防重复点击、渠道判断
 */
public class BaseUtil {

    /**
     * 官方渠道号以此开头（如110001）
     */
    public static final String OFFICIAL_CHANNEL_PREFIX = "11";

    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    public static void logDebugMsg(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 1秒内重复调用视为快速点击
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /**
     * 是否官方渠道
     */
    public static boolean isOfficial(String channelNo) {
        return channelNo != null && channelNo.startsWith(OFFICIAL_CHANNEL_PREFIX);
    }
}
