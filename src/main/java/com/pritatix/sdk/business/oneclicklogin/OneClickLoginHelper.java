/*
 * Always reports the one-click login plugin as unavailable: it logs the fact and calls the
 * callback with false, so the init flow that waits for it goes on without offering one-click
 * login.
 */
package com.pritatix.sdk.business.oneclicklogin;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * 运营商一键登录插件。一键登录依赖外部的运营商登录服务，其SDK不在本库中：
 * 初始化时记录插件关闭（不提供一键登录入口），并回调初始化完成，初始化流程照常继续
 */
public class OneClickLoginHelper {

    public static void initOneClickLoginPlug(Activity activity, Callable callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "未集成运营商一键登录SDK，一键登录插件关闭");
        if (callable != null) {
            callable.call(false);
        }
    }
}
