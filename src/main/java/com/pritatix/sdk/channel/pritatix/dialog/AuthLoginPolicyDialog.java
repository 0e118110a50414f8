/*
 * Collects an authorization code and, on submit, sends it together with the current user to
 * CommonHttpService.authLogin. A status of "0" counts as success: the dialog toasts, dismisses
 * itself, then reports true through the callable stored by show(Callable). Any other status keeps
 * the dialog open and toasts the server message. If that message is blank, a generic failure text
 * is shown instead.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

/**
 * 授权登录：说明授权规则，输入另一款游戏显示的授权码，同意后用当前账号为其授权
 */
public class AuthLoginPolicyDialog extends CommonScaleDialog {
    private EditText mAuthCodeEdit;
    private Callable mCallable;

    public AuthLoginPolicyDialog(Activity activity, UserBean userBean) {
        super(activity);
        // Passing needScroll as true wraps this layout in a ScrollView, so its content can be
        // taller than the dialog.
        setSubContentView("lt_auth_login_policy_dialog", true, 1);
        setIDialogName("AuthLoginPolicyDialog");
        setLtTitle("授权登录");
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                mAuthCodeEdit = subView.findViewById(ResUtil.getId(activity, "lt_et_auth_code"));
            }
        });
        setBackType(1);
        setSubmitText("同意并授权", new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authCode = mAuthCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(authCode)) {
                    ToastUtils.show("请输入授权码");
                    return;
                }
                CommonHttpService.authLogin(activity, authCode, userBean, true, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // Status is compared as a string from the literal side, so a null status
                        // counts as failure rather than throwing.
                        if ("0".equals(baseBean.getStatus())) {
                            ToastUtils.show("授权成功");
                            dismiss();
                            if (mCallable != null) {
                                mCallable.call(true);
                            }
                        } else {
                            // A blank or null server message falls back to the fixed failure text,
                            // so the toast is never empty.
                            ToastUtils.show(PreCheck.isAnyBlankOrNull(baseBean.getMessage()) ? "授权失败" : baseBean.getMessage());
                        }
                    }
                });
            }
        }));
    }

    /**
     * @param callable 授权成功后回调 true，可为 null
     */
    public void show(Callable callable) {
        // Stored before show() because the HTTP callback reads mCallable only when the response
        // arrives.
        mCallable = callable;
        show();
    }
}
