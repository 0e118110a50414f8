package com.pritatix.sdk.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pritatix.sdk.pay.activity.PayResultDialog;

/**
 * 角色妖充值结果弹框
 */
public class JysPayResultDialog extends Dialog {

    private final Activity mActivity;

    private boolean mResult;

    private String mMsg;

    private View.OnClickListener mConfirmListener;

    public JysPayResultDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setPayResult(boolean result, String msg) {
        this.mResult = result;
        this.mMsg = msg;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }

    @Override
    public void show() {
        PayResultDialog.bindView(this, mActivity, "lt_jys_pay_result_dialog", mResult, mMsg, mConfirmListener);
        super.show();
    }
}
