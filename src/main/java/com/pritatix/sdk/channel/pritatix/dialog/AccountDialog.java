/*
 * Builds the first step of password recovery on the shared scaled dialog frame. The account field
 * is bound when the sub-layout callback fires. Submit trims the input, rejects a blank value with
 * a toast, and otherwise passes the account to the caller's callable. The dialog never dismisses
 * itself, so the callable decides what happens next.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

/**
 * 找回密码第一步：输入要找回密码的账号，"下一步"把账号交给回调
 */
public class AccountDialog extends CommonScaleDialog {
    private EditText mAccountEdit;

    public AccountDialog(Activity activity, Callable<String> callable) {
        super(activity);
        setSubContentView("lt_account_dialog", false, 1);
        setIDialogName("AccountDialog");
        setLtTitle("找回密码");
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                // This runs synchronously inside setOnCreateSubViewListener, because the
                // sub-layout was already added. So mAccountEdit is set before any click can
                // arrive.
                mAccountEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_account"));
            }
        });
        setBackType(1);
        setSubmitText("下一步", new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mAccountEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(account)) {
                    ToastUtils.show("请输入账号");
                    return;
                }
                callable.call(account);
            }
        }));
    }
}
