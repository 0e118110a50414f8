package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

/**
 * 充值结果弹框：new PayResultDialog(a).setPayResult(..).setBackListener(..).create()
 * android.app.Dialog 自带 void create()，这里的 create() 要返回自身，所以包一个 Dialog 而不是继承它
 */
public class PayResultDialog {

    private final Activity mActivity;

    private final Dialog mDialog;

    private boolean mResult;

    private String mMsg;

    private View.OnClickListener mBackListener;

    public PayResultDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
    }

    public PayResultDialog setPayResult(boolean result, String msg) {
        this.mResult = result;
        this.mMsg = msg;
        return this;
    }

    public PayResultDialog setBackListener(View.OnClickListener backListener) {
        this.mBackListener = backListener;
        return this;
    }

    public PayResultDialog create() {
        bindView(mDialog, mActivity, "lt_pay_result_dialog", mResult, mMsg, mBackListener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 填充结果弹框（角色妖结果弹框共用）；只能通过按钮关闭，保证结果回调给游戏
     */
    public static void bindView(Dialog dialog, Activity activity, String layoutName, boolean result, String msg,
                                View.OnClickListener listener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getResId(activity, "layout", layoutName));
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(ResUtil.getResId(activity, "id", "lt_pay_result_title"));
        title.setText(ResUtil.getString(activity, result ? "lt_pay_result_success" : "lt_pay_result_fail"));
        title.setTextColor(result ? 0xFF2E9B4F : 0xFFD9453B);
        ((TextView) dialog.findViewById(ResUtil.getResId(activity, "id", "lt_pay_result_msg"))).setText(msg);
        dialog.findViewById(ResUtil.getResId(activity, "id", "lt_pay_result_back")).setOnClickListener(listener);
    }
}
