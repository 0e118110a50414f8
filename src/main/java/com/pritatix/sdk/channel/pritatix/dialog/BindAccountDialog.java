/*
 * Reuses the phone-and-code dialog to let a guest bind an existing account, translating its
 * callback map into one keyed by account. The base dialog reports the number as phoneNum when
 * sending a code and as phone on submit; both become account. Area is copied through, and code is
 * added only on submit.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客绑定已有账号：输入已有账号（手机号）和短信验证码。
 * 回调的 Map：action 为 "send"（获取验证码）或 "submit"（提交绑定），另有 account、area，提交时带 code
 */
public class BindAccountDialog extends PhoneAndCodeDialog {

    public BindAccountDialog(Activity activity, UserBean userBean, final Callable<Map<String, String>> callable) {
        super(activity, "绑定已有账号", topContent(userBean), "确认绑定", "请输入已有账号（手机号）", false, 60 * 1000,
                new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> info) {
                        // 把手机号弹框的字段换成账号字段：发送时为 phoneNum，提交时为 phone
                        Map<String, String> bindData = new HashMap<>();
                        // Anything other than "send", including a missing action, is treated as a
                        // submit.
                        boolean isSend = "send".equals(info.get("action"));
                        bindData.put("action", isSend ? "send" : "submit");
                        bindData.put("account", info.get(isSend ? "phoneNum" : "phone"));
                        bindData.put("area", info.get("area"));
                        if (!isSend) {
                            bindData.put("code", info.get("code"));
                        }
                        if (callable != null) {
                            callable.call(bindData);
                        }
                    }
                });
        setIDialogName("BindAccountDialog");
    }

    private static String topContent(UserBean userBean) {
        // With no user or no username, the prompt falls back to text that names nobody.
        if (userBean == null || userBean.getUsername() == null) {
            return "绑定后，游客进度将转入该账号";
        }
        return "当前游客：" + userBean.getUsername() + "，绑定后游客进度将转入该账号";
    }
}
