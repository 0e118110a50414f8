/*
 * Shows the pre-login privacy prompt with two links and two buttons, loading every text from
 * string resources. Tapping a link opens PrivacyPolicyDialog. The buttons do nothing until the
 * caller sets listeners, and those listeners must close the dialog because it cannot be cancelled.
 * With skipAgree, an "agree" result from the policy page pops the top of DialogStack and reports
 * "positive" to the callback, so on that path this dialog has to be pushed through DialogStack.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;
import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.sdk.view.SystemBaseDialog;

/**
 * 登录前未勾选协议时的提示弹框：“拒绝”/“同意并登录”，按钮行为由调用方设置。
 * skipAgree 为 true 时，在打开的协议页里直接同意即视为同意，关闭本弹框并回调 "positive"
 */
public class AgreePrivacyDialog extends Dialog {
    private final Activity mActivity;
    private final boolean mSkipAgree;
    private final Callable mCallable;
    private final TextView mNegativeBtn;
    private final TextView mPositiveBtn;

    public AgreePrivacyDialog(Activity activity) {
        // No skip-agree and no callback, so the policy pages only inform and the buttons are the
        // only way out.
        this(activity, false, null);
    }

    public AgreePrivacyDialog(Activity activity, boolean skipAgree, Callable callable) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        mActivity = activity;
        mSkipAgree = skipAgree;
        mCallable = callable;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_privacy_tips_dialog"));
        setCancelable(false);
        // Fixed width of 320 dp, e.g. 960 px at density 3, not capped to the screen as
        // CommonDialog's width is.
        getWindow().setLayout((int) (320 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(ResUtil.getResId(activity, "id", "lt_tv_privacy_title"))).setText(ResUtil.getString(activity, "lt_agree_privacy_title"));
        ((TextView) findViewById(ResUtil.getResId(activity, "id", "lt_tv_privacy_msg"))).setText(ResUtil.getString(activity, "lt_agree_privacy_msg"));
        findViewById(ResUtil.getResId(activity, "id", "lt_tv_link_agreement")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type value and the policy-first flag go unchanged to PrivacyPolicyDialog,
                // whose handling decides what each link shows.
                showPolicy(2, false);
            }
        }));
        findViewById(ResUtil.getResId(activity, "id", "lt_tv_link_policy")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPolicy(1, true);
            }
        }));
        mNegativeBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_privacy_negative"));
        mNegativeBtn.setText(ResUtil.getString(activity, "lt_agree_privacy_refuse"));
        mPositiveBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_privacy_positive"));
        mPositiveBtn.setText(ResUtil.getString(activity, "lt_agree_privacy_agree"));
    }

    /**
     * 打开协议页；skipAgree 时协议页带“同意”按钮
     */
    private void showPolicy(int type, boolean showPolicyFirst) {
        new PrivacyPolicyDialog(mActivity, mSkipAgree, showPolicyFirst).show(type, new Callable() {
            @Override
            public void call(Object result) {
                // Any other result, or any result without skipAgree, leaves this dialog open.
                if (mSkipAgree && "agree".equals(result)) {
                    DialogStack.getInstance().pop(mActivity);
                    if (mCallable != null) {
                        mCallable.call("positive");
                    }
                }
            }
        });
    }

    public void setNegativeListener(View.OnClickListener listener) {
        // Replaces any earlier listener; the button itself neither dismisses nor pops.
        mNegativeBtn.setOnClickListener(new ClickProxy(listener));
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveBtn.setOnClickListener(new ClickProxy(listener));
    }
}
