/*
 * Drives the account login-management screen. show() opens a LoginManageDialog for the current
 * user and, when the user's bind flag is not "1", stacks a prompt to bind a phone on top of it.
 * Tapping the dialog's switch opens an SMS verification dialog whose callback either requests a
 * code, closes, or submits the typed code to turn password-login SMS verification on or off. The
 * shared UserBean holds the verify flag that decides which way the switch goes, and it is updated
 * only after a successful server reply, so the switch and the bean stay in step. Turning
 * verification on for a user whose set-password flag is 1 then offers a change-password prompt.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.dialog.LoginManageDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneCodeVerifyDialog;
import com.pritatix.sdk.channel.pritatix.dialog.SetPwdTipDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PreCheck;

public class LoginManagePresenter extends BasePresenter {

    /**
     * Shown directly with show() rather than pushed on the DialogStack, so pops of stacked dialogs
     * leave it open; it is dismissed explicitly when a bind, a decline or a password change
     * finishes.
     */
    private LoginManageDialog mLoginManageDialog;
    private CommonDialog mBindPhoneTipDialog;
    private SetPwdTipDialog mModifyPwdTipDialog;
    /**
     * Caller's listener, called with true once the phone bind started from the tip dialog reports
     * back; may be null.
     */
    private Callable mBindCallBack;
    /**
     * Values sent to the server as the verify setting: 0 asks to switch SMS verification off, 1 to
     * switch it on.
     */
    private static final int SWITCH_OFF_TYPE = 0;
    private static final int SWITCH_ON_TYPE = 1;

    /**
     * Replaced each time the switch is tapped; the network callbacks read this field when they
     * run, so they act on the most recently created dialog.
     */
    private PhoneCodeVerifyDialog mPhoneCodeVerifyDialog;

    public LoginManagePresenter(Activity activity, UserBean userBean, Callable bindCallBack) {
        super(activity, userBean);
        mBindCallBack = bindCallBack;
    }

    @Override
    public void show() {
        try {
            // Without user data nothing can be shown or toggled, so the user is told the session
            // has expired and no dialog opens.
            if (mUserBean == null) {
                ToastUtils.show("用户信息已过期，请重新登录");
                return;
            }
            // The manage dialog opens first so that the bind tip, pushed afterwards, sits above
            // it.
            showLoginManageDialog();
            // Any bind value other than the string "1", including null, counts as not bound.
            if (!"1".equals(mUserBean.getBind())) {
                showBindPhoneTipDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showBindPhoneTipDialog() {
        mBindPhoneTipDialog = new CommonDialog(mActivity);
        mBindPhoneTipDialog.setTitle("温馨提示");
        mBindPhoneTipDialog.setMessage("您当前使用的雷霆账号未绑定手机号，为保护您的账号安全与功能正常使用，请先绑定您的手机号。");
        mBindPhoneTipDialog.setPositiveListener("立即绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShushuLogHelper.getInstance().clickReport(mActivity, "立即绑定");
                    // The bind flow gets the same user; its callback closes the manage dialog and
                    // reports true to the caller.
                    BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mActivity, mUserBean);
                    bindPhonePresenter.setCallBack(new Callable() {
                        @Override
                        public void call(Object o) {
                            if (mLoginManageDialog != null) {
                                mLoginManageDialog.dismiss();
                            }
                            if (mBindCallBack != null) {
                                mBindCallBack.call(true);
                            }
                        }
                    });
                    bindPhonePresenter.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBindPhoneTipDialog.setNegativeListener("暂不绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining removes the tip from the stack and also closes the manage dialog, so
                // in this path the screen does not stay open for an account with no bound phone.
                DialogStack.getInstance().pop(mActivity);
                ShushuLogHelper.getInstance().clickReport(mActivity, "暂不绑定");
                if (mLoginManageDialog != null) {
                    mLoginManageDialog.dismiss();
                }
            }
        });
        // Pushed on the DialogStack so that the negative button's pop removes this tip.
        DialogStack.getInstance().push(mBindPhoneTipDialog, mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "绑定手机号提示", "");
    }

    private void showLoginManageDialog() {
        try {
            // The dialog receives the current verify flag for its switch; the listener reads the
            // flag again at click time, so after a successful toggle the next tap goes the other
            // way.
            mLoginManageDialog = new LoginManageDialog(mActivity, mUserBean.getIsOpenVerify(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 1 means verification is on, so the tap is reported as a request to turn
                    // it off.
                    if (mUserBean.getIsOpenVerify() == 1) {
                        ShushuLogHelper.getInstance().clickReport(mActivity, "账密登录短信校验关闭");
                    } else {
                        ShushuLogHelper.getInstance().clickReport(mActivity, "账密登录短信校验开启");
                    }
                    showPhoneCodeVerifyDialog(mUserBean.getIsOpenVerify());
                }
            });
            mLoginManageDialog.show();
            ShushuLogHelper.getInstance().viewReport(mActivity, "登录管理", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * type is the verify flag at the time of the tap (1 on, otherwise off) and fixes the request
     * direction and the success handling for this dialog. The dialog's callback string is the send
     * action, the back action, or otherwise the code the user entered.
     */
    private void showPhoneCodeVerifyDialog(int type) {
        mPhoneCodeVerifyDialog = new PhoneCodeVerifyDialog(mActivity, mUserBean.getPhoneNum(), new Callable<String>() {
            @Override
            public void call(String s) {
                try {
                    if (PritatixConstant.ACTION_SEND.equals(s)) {
                        //发短信
                        CommonHttpService.sendLoginVerifySetCode(mActivity, mUserBean.getUsername(), new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                try {
                                    // The status is parsed as an int, so a non-numeric status
                                    // throws and lands in the catch below with a generic toast.
                                    if (Integer.parseInt(baseBean.getStatus()) == PritatixConstant.SUCCESS_STATUS) {
                                        ToastUtils.show("验证码已发送");
                                        // Only a send the server accepts starts the code button's
                                        // countdown.
                                        mPhoneCodeVerifyDialog.setCodeBtnCountDown(mActivity);
                                    } else {
                                        String message = baseBean.getMessage();
                                        // The server's message is shown when present, else a fixed
                                        // fallback.
                                        ToastUtils.show(PreCheck.isAnyBlankOrNull(message) ? "发送验证失败" : message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("处理发送验证码结果异常");
                                }
                            }
                        });
                    } else if (PritatixConstant.ACTION_BACK.equals(s)) {
                        //返回
                        mPhoneCodeVerifyDialog.dismiss();
                    } else {
                        // 当前已开启则请求关闭，否则请求开启
                        int verifyType = SWITCH_ON_TYPE;
                        // Example: flag 1 (on) sends SWITCH_OFF_TYPE 0; flag 0 or any other value
                        // sends SWITCH_ON_TYPE 1.
                        if (type == 1) {
                            verifyType = SWITCH_OFF_TYPE;
                        }
                        // Here s is the code typed by the user; it is sent with the username and
                        // the session id.
                        CommonHttpService.loginVerifySet(mActivity, mUserBean.getUsername(), mUserBean.getSid(), s, verifyType, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                try {
                                    if (Integer.parseInt(baseBean.getStatus()) == PritatixConstant.SUCCESS_STATUS) {
                                        mPhoneCodeVerifyDialog.dismiss();
                                        // The bean and the switch change only after success, so a
                                        // failed request leaves both in the old state.
                                        if (type == 0) {
                                            //上次是关着的 本次执行开启 跳出改密码弹窗
                                            mUserBean.setIsOpenVerify(1);
                                            mLoginManageDialog.setSwitchBtn(1);
                                            // The change-password tip is offered only when
                                            // switching on, and only for users whose set-password
                                            // flag is 1.
                                            if (mUserBean.getIsSetPwd() == 1) {
                                                showModifyPwdTipDialog();
                                            }
                                        } else {
                                            mUserBean.setIsOpenVerify(0);
                                            mLoginManageDialog.setSwitchBtn(0);
                                        }
                                    } else {
                                        String message = baseBean.getMessage();
                                        ToastUtils.show(PreCheck.isAnyBlankOrNull(message) ? "开关设置失败，请稍后再试~" : message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("处理开关设置结果异常");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPhoneCodeVerifyDialog.show();
        ShushuLogHelper.getInstance().viewReport(mActivity, "登录管理-短信验证", "");
    }


    /**
     * Prompts for a password change after verification is turned on; confirming opens
     * PasswordPresenter's modify flow, whose callback closes the manage dialog once the change
     * succeeds.
     */
    private void showModifyPwdTipDialog() {
        mModifyPwdTipDialog = new SetPwdTipDialog(mActivity);
        // 弹窗：修改密码提示
        mModifyPwdTipDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShushuLogHelper.getInstance().clickReport(mActivity, "修改密码");
                PasswordPresenter passwordPresenter = new PasswordPresenter(mActivity, mUserBean);
                passwordPresenter.setCallBack(new Callable() {
                    @Override
                    public void call(Object o) {
                        if (mLoginManageDialog != null) {
                            mLoginManageDialog.dismiss();
                        }
                    }
                });
                // That flow pushes its own dialogs; on success it clears the whole DialogStack,
                // which also removes this tip.
                passwordPresenter.showModifyPwd();
            }
        });

        mModifyPwdTipDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining removes only this tip; the manage dialog stays open.
                DialogStack.getInstance().pop(mActivity);
                ShushuLogHelper.getInstance().clickReport(mActivity, "暂不修改密码");
            }
        });
        DialogStack.getInstance().push(mModifyPwdTipDialog, mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "修改密码提示", "");
    }

}
