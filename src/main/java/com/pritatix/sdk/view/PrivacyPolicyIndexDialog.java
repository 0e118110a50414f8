/*
 * Startup privacy prompt that back press can't cancel; its title and message depend on whether
 * this is the first notice or an update. Two links open read-only PrivacyPolicyDialog instances
 * over it. Agree closes it and notifies the listener, and disagree closes it and finishes the host
 * Activity. Set the listener with setOnClickBottomListener before the user can tap agree, or
 * agreeing only closes the dialog.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 启动时的隐私政策提示弹框（首次展示或协议更新展示）。
 * 同意后关闭并回调 OnClickBottomListener.onPositiveClick；不同意则关闭启动页，不进入游戏
 */
public class PrivacyPolicyIndexDialog extends Dialog {

    /**
     * Callback for agree only; disagree needs none because it finishes the Activity.
     */
    public interface OnClickBottomListener {
        /**
         * 点击同意
         */
        void onPositiveClick();
    }

    private final Activity mActivity;
    private OnClickBottomListener mListener;

    /**
     * @param tag      版本标识(lt/jys)
     * @param isUpdate 是否为协议更新提示
     */
    public PrivacyPolicyIndexDialog(Activity activity, String tag, boolean isUpdate) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_privacy_tips_dialog"));
        setCancelable(false);
        getWindow().setLayout((int) (320 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The brand resource name is built from tag, e.g. tag lt reads lt_privacy_brand_lt, and
        // its text fills the format placeholder of the chosen title string.
        String brand = ResUtil.getString(activity, "lt_privacy_brand_" + tag);
        ((TextView) findViewById(ResUtil.getResId(activity, "id", "lt_tv_privacy_title")))
                .setText(String.format(ResUtil.getString(activity, isUpdate ? "lt_privacy_update_title" : "lt_privacy_index_title"), brand));
        ((TextView) findViewById(ResUtil.getResId(activity, "id", "lt_tv_privacy_msg")))
                .setText(ResUtil.getString(activity, isUpdate ? "lt_privacy_update_msg" : "lt_privacy_index_msg"));
        findViewById(ResUtil.getResId(activity, "id", "lt_tv_link_agreement")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needAgree false gives a dialog with only a close button and no result to handle,
                // hence the null callback; showPolicyFirst has no effect when only type 2, the
                // agreement, is requested.
                new PrivacyPolicyDialog(mActivity, false, false).show(2, null);
            }
        }));
        findViewById(ResUtil.getResId(activity, "id", "lt_tv_link_policy")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 shows only the privacy policy tab, whatever showPolicyFirst says.
                new PrivacyPolicyDialog(mActivity, false, true).show(1, null);
            }
        }));
        TextView negative = findViewById(ResUtil.getResId(activity, "id", "lt_btn_privacy_negative"));
        negative.setText(ResUtil.getString(activity, "lt_privacy_disagree"));
        negative.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "不同意隐私政策，退出");
                dismiss();
                // Finishing mActivity stops startup here, so the game is not entered.
                mActivity.finish();
            }
        }));
        TextView positive = findViewById(ResUtil.getResId(activity, "id", "lt_btn_privacy_positive"));
        positive.setText(ResUtil.getString(activity, "lt_privacy_agree"));
        positive.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
            }
        }));
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
    }
}
