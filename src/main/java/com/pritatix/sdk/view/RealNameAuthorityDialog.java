/*
 * Real-name form shown as a non-cancelable DialogFragment created through getInstance. Cancel
 * closes it and reports onCancel. Submit checks the trimmed name and ID number, shows a toast and
 * stays open on bad input, and otherwise reports onSubmit without closing, so the caller must
 * dismiss it after verification succeeds.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

/**
 * 渠道登录后的实名认证弹框：输入姓名和身份证号。
 * 提交只回调 onSubmit，由调用方在认证成功后关闭；取消时关闭并回调 onCancel
 */
public class RealNameAuthorityDialog extends DialogFragment {

    public interface OnEventListener {
        void onCancel();

        void onSubmit(String name, String idCard);
    }

    /**
     * Set through setEventListener; with none, cancel still closes the dialog and a valid submit
     * does nothing.
     */
    private OnEventListener mListener;

    public static RealNameAuthorityDialog getInstance(Activity activity) {
        RealNameAuthorityDialog dialog = new RealNameAuthorityDialog();
        dialog.setStyle(STYLE_NO_TITLE, SystemBaseDialog.getThemeId(activity));
        // Back press and outside touch can't close it, so cancel and submit are the only ways out.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setEventListener(OnEventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(ResUtil.getResId(activity, "layout", "lt_real_name_authority_dialog"), container, false);
        final EditText nameEdit = view.findViewById(ResUtil.getResId(activity, "id", "lt_et_real_name"));
        final EditText idCardEdit = view.findViewById(ResUtil.getResId(activity, "id", "lt_et_id_card"));
        view.findViewById(ResUtil.getResId(activity, "id", "lt_btn_real_name_cancel")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the Activity has saved its
                // state, where dismiss would throw.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        }));
        view.findViewById(ResUtil.getResId(activity, "id", "lt_btn_real_name_submit")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                // The name only has to be non-blank after trimming.
                if (PreCheck.isAnyBlankOrNull(name)) {
                    ToastUtils.show(ResUtil.getString(activity, "lt_real_name_empty_msg"));
                    return;
                }
                // 身份证号：15位数字，或17位数字加校验位
                if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    ToastUtils.show(ResUtil.getString(activity, "lt_id_card_error_msg"));
                    return;
                }
                if (mListener != null) {
                    mListener.onSubmit(name, idCard);
                }
            }
        }));
        return view;
    }
}
