/*
 * Fixed-text confirm dialog built on CommonDialog. Its one-argument setters supply the button
 * labels, so callers pass only listeners.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;

import com.pritatix.sdk.dialog.CommonDialog;

/**
 * 开启登录短信验证后的提示：建议修改登录密码
 */
public class SetPwdTipDialog extends CommonDialog {

    public SetPwdTipDialog(Activity activity) {
        super(activity);
        setTitle("温馨提示");
        setMessage("已开启登录短信验证，建议同时修改登录密码，让账号更安全");
    }

    /**
     * "修改密码"按钮
     */
    public void setPositiveListener(View.OnClickListener listener) {
        // Delegates to the base two-argument overload with a fixed label.
        setPositiveListener("修改密码", listener);
    }

    /**
     * "暂不修改"按钮
     */
    public void setNegativeListener(View.OnClickListener listener) {
        // Same pattern as the positive button, with the fixed decline label.
        setNegativeListener("暂不修改", listener);
    }
}
