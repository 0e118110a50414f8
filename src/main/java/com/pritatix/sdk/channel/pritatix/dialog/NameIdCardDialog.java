/*
 * Collects a real name and an ID card number, optionally behind an agreement checkbox, and reports
 * through one callable keyed by action. Submit checks, in order, that the name is not blank, that
 * the ID matches the 18- or 15-digit pattern, and that the agreement is ticked when required. It
 * stops at the first failure with a toast. A valid ID is upper-cased, so a trailing x becomes X.
 * The bottom text is shown and wired only when non-blank, and the dialog never dismisses itself.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 姓名+身份证号界面。
 * 提交回调 {action:"submit", realName, idCard}；点击底部文字回调 {action:"bottom"}
 */
public class NameIdCardDialog extends CommonScaleDialog {
    private EditText mNameEdit;
    private EditText mIdCardEdit;
    /**
     * Starts false and changes only through the agreement callback; it is ignored when
     * needAgreement is false.
     */
    private boolean mAgreement;

    /**
     * @param title         标题
     * @param submitText    提交按钮文案
     * @param bottomText    底部文字，为空时不显示
     * @param needAgreement 是否需要勾选协议
     * @param topContent    顶部文案，为空时不显示
     * @param callable      回调
     */
    public NameIdCardDialog(Activity activity, String title, String submitText, String bottomText,
                            boolean needAgreement, String topContent, Callable<Map<String, String>> callable) {
        super(activity);
        setSubContentView("lt_name_id_card_dialog", true, 1);
        setIDialogName("NameIdCardDialog");
        setLtTitle(title);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                TextView tvTopContent = subView.findViewById(ResUtil.getId(activity, "lt_tv_top_content"));
                // This only ever makes the top text visible; when topContent is blank, the view
                // keeps its layout default.
                if (!PreCheck.isAnyBlankOrNull(topContent)) {
                    tvTopContent.setVisibility(View.VISIBLE);
                    tvTopContent.setText(topContent);
                }
                mNameEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_real_name"));
                mIdCardEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_id_card"));
                if (needAgreement) {
                    // Every check change is copied into mAgreement, which the submit handler reads
                    // at click time.
                    CommonViewUtil.setAgreement(activity, subView, "NameIdCardDialog", false, new Callable<Boolean>() {
                        @Override
                        public void call(Boolean checked) {
                            mAgreement = checked;
                        }
                    });
                }
            }
        });
        setBackType(1);
        setSubmitText(submitText, new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = mNameEdit.getText().toString().trim();
                String idCard = mIdCardEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(realName)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                // 18 位（末位可为 X）或 15 位老身份证
                if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
                    ToastUtils.show("请输入正确的身份证号");
                    return;
                }
                if (needAgreement && !mAgreement) {
                    ToastUtils.show("请先阅读并同意用户协议和隐私政策");
                    return;
                }
                Map<String, String> info = new HashMap<>();
                info.put("action", "submit");
                info.put("realName", realName);
                // Upper-casing here means the callable always sees a capital X as the check
                // character.
                info.put("idCard", idCard.toUpperCase());
                callable.call(info);
            }
        }));
        // When bottomText is blank, no bottom listener is set, so the "bottom" action can never be
        // sent.
        if (!PreCheck.isAnyBlankOrNull(bottomText)) {
            setBottomText(bottomText, new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> info = new HashMap<>();
                    info.put("action", "bottom");
                    callable.call(info);
                }
            }));
        }
    }
}
