/*
 * Dialog for entering an SMS code sent to an already bound phone number, which is shown in the top
 * text when given. A single Callable gets the ACTION_BACK constant on back, ACTION_SEND when the
 * send-code button is tapped, or the trimmed code when it is confirmed, so the receiver tells the
 * calls apart by value. The caller sends the code itself and then calls setCodeBtnCountDown, which
 * locks the send button for a fixed 20 seconds; dismiss cancels the timer.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

/**
 * 短信验证界面
 */
public class PhoneCodeVerifyDialog extends CommonScaleDialog {

    private EditText mCodeEdit;
    private CountDownTimer mTimer;
    private TextView mTvSendCode;
    /**
     * Countdown length in seconds, unlike the millisecond value used by PhoneAndCodeDialog;
     * getCountDownTimer multiplies it by 1000.
     */
    private long mTime = 20;

    public PhoneCodeVerifyDialog(Activity activity, String phoneNum, Callable callable) {
        super(activity);

        setSubContentView("lt_phone_code_verify_dialog", true, 1);
        setIDialogName(BaseConstantUtil.PHONE_CODE_VERIFY_DIALOG_NAME);
        setLtTitle("短信验证");
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                initCodeView(activity, subView, layoutId, phoneNum, callable);
            }
        });

        setBackType(1);
        // The back button only tells the caller; this class does not close the dialog here.
        setBackListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callable != null) {
                    callable.call(PritatixConstant.ACTION_BACK);
                }
            }
        }));

        setSubmitText("确认", new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录按钮点击事件到数数
                shushuClickReport(activity, "确认");

                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(code)) {
                    ToastUtils.show("请输入短信验证码");
                    return;
                }

                // Only a non-blank code reaches the caller; blank input shows a toast and stops
                // there.
                if (callable != null) callable.call(code);

            }
        }));
    }

    private void initCodeView(Activity activity, View subView, int layoutId, String phoneNum, Callable callable) {

        //顶部文案
        TextView tvBindPhone = subView.findViewById(ResUtil.getId(activity, "lt_tv_bind_phone"));
        if (tvBindPhone != null) {
            if (!PreCheck.isAnyBlankOrNull(phoneNum)) {
                tvBindPhone.setVisibility(View.VISIBLE);
                tvBindPhone.setText("将发送至您绑定手机号：" + phoneNum);
            } else {
                tvBindPhone.setVisibility(View.GONE);
            }
        }

        mCodeEdit = subView.findViewById(ResUtil.getId(activity, "item_code"))
                .findViewById(ResUtil.getId(activity, "et_content"));
        CommonViewUtil.setEditTextInputSpace(mCodeEdit);//设置禁止输入空格
        mTvSendCode = subView.findViewById(ResUtil.getId(activity, "tv_code"));
        mTvSendCode.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取验证码
                //记录按钮点击事件到数数

                String sendText = mTvSendCode.getText().toString().trim();
                // The click is reported under the button's current text, e.g. "重新获取" after a
                // countdown has ended, and under "获取验证码" when that text is blank.
                if (PreCheck.isAnyBlankOrNull(sendText)) sendText = "获取验证码";
                shushuClickReport(activity, sendText);

                // The code is not sent from here; the caller handles ACTION_SEND and is expected
                // to call setCodeBtnCountDown once it succeeds.
                if (callable != null) callable.call(PritatixConstant.ACTION_SEND);
            }
        }));
    }

    /**
     * Greys out and disables the send button, then starts a new timer; this runs on the UI thread
     * because the caller may be on another thread.
     */
    public void setCodeBtnCountDown(final Activity activity) {
        if (activity == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "setCodeBtnCountDown传入的activity为空");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvSendCode.setTextColor(activity.getResources().getColor(ResUtil.getResIdSupportDark(activity, "color", "lt_common_text_disable")));
                mTvSendCode.setEnabled(false);
                mTimer = getCountDownTimer(activity, mTvSendCode);
                mTimer.start();
            }
        });
    }

    private CountDownTimer getCountDownTimer(Activity activity, TextView tv) {
        // 20 × 1000 ms with a one-second tick; 12800 ms left shows "重新获取(12s)". onFinish turns the
        // button back on.
        return new CountDownTimer(mTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String second = String.valueOf(((int) (millisUntilFinished / 1000)));
                tv.setText("重新获取(" + second + "s)");
            }

            public void onFinish() {
                tv.setText("重新获取");
                tv.setTextColor(activity.getResources().getColor(ResUtil.getResIdSupportDark(activity, "color", "lt_common_text_enable")));
                tv.setEnabled(true);
            }
        };
    }

    protected void shushuClickReport(Activity activity, String btnName) {
        ShushuLogHelper.getInstance().clickReport(activity, btnName);
    }

    private void stopTimer() {
        if (mTimer != null) mTimer.cancel();
    }

    @Override
    public void dismiss() {
        // Cancels any running countdown so it stops updating the button after the dialog closes.
        super.dismiss();
        stopTimer();
    }

}
