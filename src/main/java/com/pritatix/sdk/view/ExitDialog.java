/*
 * Builds the exit confirmation on CommonDialog with a localized title, message and two buttons;
 * cancel only closes it, and confirm closes it and then passes the game's extField string
 * unchanged to callable.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.view.View;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.util.ResUtil;

/**
 * 退出游戏确认弹框：确定退出时回调 callable（参数为游戏传入的拓展字段），取消只关闭弹框
 */
public class ExitDialog extends CommonDialog {

    /**
     * @param extField 游戏传入的拓展字段，确定退出时原样回调
     */
    public ExitDialog(Activity activity, final String extField, final Callable callable) {
        super(activity);
        setTitle(ResUtil.getString(activity, "lt_exit_title"));
        setMessage(ResUtil.getString(activity, "lt_exit_msg"));
        setNegativeListener(ResUtil.getString(activity, "lt_exit_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setPositiveListener(ResUtil.getString(activity, "lt_exit_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the game handles the exit
                // with the dialog already closing; a null callable just closes it.
                dismiss();
                if (callable != null) {
                    callable.call(extField);
                }
            }
        });
    }
}
