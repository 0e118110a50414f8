/*
 * Decides whether to show the authorization login entry, caching positive answers per sid in a
 * static set for the life of the process. A cached sid answers "fast" synchronously. Otherwise
 * CommonHttpService.toggleShowAuthLogin is asked: a TRUE result is cached and answered "true",
 * while false or null answers "false".
 */
package com.pritatix.sdk.channel.pritatix.manager;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;

import java.util.HashSet;
import java.util.Set;

/**
 * 授权登录入口的显示判断
 */
public class LtAuthLoginManager {
    // 本次运行中已确认有授权资格的 sid，再次打开账号中心时直接显示，不再请求
    private static final Set<String> sQualifiedSids = new HashSet<>();

    /**
     * 回调 "fast"：已确认过资格，直接显示；"true"：首次确认有资格，带动画显示；"false"：不显示
     */
    public static void isNeedShowAuthLogin(Activity activity, UserBean userBean, Callable callable) {
        // A null user or null callable returns silently, with no callback at all.
        if (userBean == null || callable == null) {
            return;
        }
        final String sid = userBean.getSid();
        // Locked because the HTTP callback adds to the same set.
        synchronized (sQualifiedSids) {
            if (sQualifiedSids.contains(sid)) {
                callable.call("fast");
                return;
            }
        }
        CommonHttpService.toggleShowAuthLogin(activity, userBean, false, new Callable<Boolean>() {
            @Override
            public void call(Boolean qualify) {
                // Boolean.TRUE.equals treats a null result as not qualified instead of throwing.
                if (Boolean.TRUE.equals(qualify)) {
                    synchronized (sQualifiedSids) {
                        sQualifiedSids.add(sid);
                    }
                    callable.call("true");
                } else {
                    callable.call("false");
                }
            }
        });
    }
}
