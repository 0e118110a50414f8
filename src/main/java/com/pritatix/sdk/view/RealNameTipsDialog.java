/*
 * Non-cancelable prompt built through getInstance that reuses the shared lt_common_dialog layout
 * with its own message. bindButton sets up both buttons: it makes each one visible, sets its text
 * and wraps its click in ClickProxy. A click closes the dialog and then calls onSubmit or
 * onCancel.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

/**
 * 取消实名认证后的提示弹框，两个按钮都会关闭弹框再回调
 */
public class RealNameTipsDialog extends DialogFragment {

    public interface OnEventListener {
        void onSubmit();

        void onCancel();
    }

    private OnEventListener mListener;

    public static RealNameTipsDialog getInstance(Activity activity) {
        RealNameTipsDialog dialog = new RealNameTipsDialog();
        dialog.setStyle(STYLE_NO_TITLE, SystemBaseDialog.getThemeId(activity));
        dialog.setCancelable(false);
        return dialog;
    }

    public void setEventListener(OnEventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(ResUtil.getResId(activity, "layout", "lt_common_dialog"), container, false);
        ((TextView) view.findViewById(ResUtil.getResId(activity, "id", "lt_tv_message"))).setText(ResUtil.getString(activity, "lt_real_name_tips_msg"));
        bindButton(view, "lt_btn_negative", "lt_real_name_tips_cancel", false);
        bindButton(view, "lt_btn_positive", "lt_real_name_tips_submit", true);
        return view;
    }

    /**
     * id and text are resource names resolved through ResUtil against the host Activity; isSubmit
     * picks which listener method the button triggers.
     */
    private void bindButton(View root, String id, String text, final boolean isSubmit) {
        TextView button = root.findViewById(ResUtil.getResId(getActivity(), "id", id));
        // Forces the button visible, whatever visibility the shared layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setText(ResUtil.getString(getActivity(), text));
        button.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even without a listener; only the callback is skipped.
                dismissAllowingStateLoss();
                if (mListener == null) {
                    return;
                }
                if (isSubmit) {
                    mListener.onSubmit();
                } else {
                    mListener.onCancel();
                }
            }
        }));
    }
}
