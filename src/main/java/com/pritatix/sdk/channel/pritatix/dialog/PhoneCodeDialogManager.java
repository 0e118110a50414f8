/*
 * Lazily created singleton whose methods each build a PhoneAndCodeDialog with scene-specific texts
 * and a 60-second countdown. Each method returns the dialog without showing it. All three pass
 * false for the same flag and forward the caller's callable untouched.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

import java.util.Map;

/**
 * 手机号+验证码弹框的工厂：按场景配置好标题和文案，弹出由调用方（入栈）负责
 */
public class PhoneCodeDialogManager {
    // 验证码按钮倒计时，毫秒
    private static final long CODE_COUNT_DOWN = 60 * 1000;
    private static PhoneCodeDialogManager sInstance;

    private PhoneCodeDialogManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PhoneCodeDialogManager getInstanse() {
        if (sInstance == null) {
            sInstance = new PhoneCodeDialogManager();
        }
        return sInstance;
    }

    /**
     * 已登录用户绑定手机
     */
    public PhoneAndCodeDialog showBindPhoneDialog(Activity activity, Callable<Map<String, String>> callable) {
        return new PhoneAndCodeDialog(activity, PhoneAndCodeDialog.bindPhone, "绑定手机号后，可用手机号登录和找回密码",
                "确认绑定", "请输入手机号", false, CODE_COUNT_DOWN, callable);
    }

    /**
     * 游客注册并认证的第二步：验证手机号
     */
    public PhoneAndCodeDialog showGuestBindDialog(Activity activity, Callable<Map<String, String>> callable) {
        return new PhoneAndCodeDialog(activity, PhoneAndCodeDialog.guestBind, "验证手机号即完成注册，游客进度将保留到新账号",
                "完成", "请输入手机号", false, CODE_COUNT_DOWN, callable);
    }

    /**
     * 找回密码 / 修改登录密码：验证账号绑定的手机号
     *
     * @param title PhoneAndCodeDialog.findPwd 或 PhoneAndCodeDialog.modifyPwd
     */
    public PhoneAndCodeDialog showPassWordDialog(Activity activity, String title, Callable<Map<String, String>> callable) {
        // The title argument is passed straight through, so any string is accepted, not just the
        // two constants named above.
        return new PhoneAndCodeDialog(activity, title, "请输入账号绑定的手机号",
                "下一步", "请输入绑定的手机号", false, CODE_COUNT_DOWN, callable);
    }
}
