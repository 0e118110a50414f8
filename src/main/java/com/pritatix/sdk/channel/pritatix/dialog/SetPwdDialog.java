/*
 * Asks for a new password twice and passes it to the callable only when it is 6 to 20
 * non-whitespace characters and both entries match exactly. Passwords are not trimmed, so a
 * leading space fails the pattern. With isForce the back type is 0, which hides both icons and
 * makes the system back key do nothing.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

/**
 * 设置新密码：输入两次，校验通过后把新密码（明文）交给回调
 */
public class SetPwdDialog extends CommonScaleDialog {
    private EditText mPwdEdit;
    private EditText mConfirmEdit;

    /**
     * @param isForce 是否强制设置：true 时不显示返回按钮
     */
    public SetPwdDialog(Activity activity, boolean isForce, Callable<String> callable) {
        super(activity);
        setSubContentView("lt_set_pwd_dialog", false, 1);
        setIDialogName("SetPwdDialog");
        setLtTitle("设置新密码");
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                mPwdEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_pwd"));
                mConfirmEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_pwd_confirm"));
            }
        });
        setBackType(isForce ? 0 : 1);
        setSubmitText("确定", new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mPwdEdit.getText().toString();
                // 6-20 位，不含空白字符
                if (!password.matches("\\S{6,20}")) {
                    ToastUtils.show("请输入6-20位密码，不能包含空格");
                    return;
                }
                // The comparison is untrimmed and case-sensitive, so Abc123 and abc123 do not
                // match.
                if (!password.equals(mConfirmEdit.getText().toString())) {
                    ToastUtils.show("两次输入的密码不一致");
                    return;
                }
                callable.call(password);
            }
        }));
    }
}
