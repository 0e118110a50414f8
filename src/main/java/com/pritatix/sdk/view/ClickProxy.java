/*
 * Throttles clicks: a click less than INTERVAL ms after the last accepted one is dropped,
 * otherwise it goes to the wrapped listener; each proxy keeps its own timestamp, so views wrapped
 * separately never throttle each other.
 */
package com.pritatix.sdk.view;

import android.os.SystemClock;
import android.view.View;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * 点击代理：两次点击间隔小于 INTERVAL 毫秒时，后一次忽略（防止连点）
 */
public class ClickProxy implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private final View.OnClickListener mOrigin;
    // 初值保证第一次点击一定生效
    private long mLastClickTime = -INTERVAL;

    public ClickProxy(View.OnClickListener origin) {
        mOrigin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks don't update mLastClickTime: after a click accepted at 1000, one at 1300
        // is dropped and one at 1550 passes.
        if (now - mLastClickTime < INTERVAL) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击过快，已忽略");
            return;
        }
        mLastClickTime = now;
        if (mOrigin != null) {
            mOrigin.onClick(v);
        }
    }
}
