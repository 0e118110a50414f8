/*
 * Builds the SDK's prompt dialogs on top of CommonDialog: login notices, the customer service
 * phone, a phone bound to another account, and a phone that is already registered. Each builder
 * only configures and returns a dialog, and the caller shows it. Buttons that close through
 * DialogStack.pop remove whatever dialog is on top of the stack for that activity, so those
 * dialogs must be the top entry when the button is pressed. The shared instance holds no state, so
 * the builders can be called in any order.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

/**
 * 常用提示弹框的创建（CommonDialog）。除 createRegisteredDialog 外都供 DialogStack.push 使用，按钮点击后出栈
 */
public class CommonDialogFactory {
    private static CommonDialogFactory sInstance;

    private CommonDialogFactory() {
    }

    /**
     * Lazily creates the one instance; synchronized so two threads calling at the same first
     * moment still get the same object.
     */
    public static synchronized CommonDialogFactory getInstance() {
        if (sInstance == null) {
            sInstance = new CommonDialogFactory();
        }
        return sInstance;
    }

    /**
     * 登录提示：tip（实名/防沉迷提示）和账号注销提示；tip 为空且有可用时长限制时用防沉迷提示
     */
    public Dialog createLoginTipDialog(Activity activity, UserBean userBean, String tip) {
        StringBuilder message = new StringBuilder();
        // The resource text replaces the tip only when no tip was given and the usable time is a
        // positive value. For example, tip "" with usable time 60 and destroy tip "X" gives the
        // resource text, a blank line, then "X". If both parts are empty the dialog is still
        // built, with an empty message.
        if (PreCheck.isAnyBlankOrNull(tip) && userBean.getUsableTime() != null && userBean.getUsableTime() > 0) {
            tip = ResUtil.getString(activity, "lt_first_login_tip_msg2");
        }
        if (!PreCheck.isAnyBlankOrNull(tip)) {
            message.append(tip);
        }
        if (!PreCheck.isAnyBlankOrNull(userBean.getDestroyTip())) {
            if (message.length() > 0) {
                message.append("\n\n");
            }
            message.append(userBean.getDestroyTip());
        }
        return createPopDialog(activity, "温馨提示", message.toString());
    }

    /**
     * 客服电话：有号码时可直接拨打
     */
    public Dialog createHelpTelDialog(final Activity activity, final String phone) {
        if (PreCheck.isAnyBlankOrNull(phone)) {
            return createPopDialog(activity, "联系客服", "暂无客服电话，请稍后再试");
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("联系客服");
        dialog.setMessage("客服电话：" + phone);
        dialog.setNegativeListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setPositiveListener("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops before starting the dialer so the dialog is already closing when the screen
                // changes. ACTION_DIAL only opens the dialer with the number filled in and needs
                // no call permission. A device without a dialer throws, and that exception is
                // caught and printed.
                DialogStack.getInstance().pop(activity);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return dialog;
    }

    /**
     * 绑定已有账号时，该手机号已被其他账号绑定
     */
    public Dialog createBindAccountTipDialog(Activity activity, String telephone) {
        return createPopDialog(activity, "温馨提示", "手机号" + telephone + "已绑定其他账号，请更换手机号后重试");
    }

    /**
     * 手机号已注册的提示（直接 show，不入栈，按钮关闭自身）
     */
    public Dialog createRegisteredDialog(Activity activity, String message) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("温馨提示");
        dialog.setMessage(message);
        dialog.setSingleListener("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private Dialog createPopDialog(final Activity activity, String title, String message) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setSingleListener("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        return dialog;
    }
}
