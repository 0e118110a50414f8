/*
 * Runs the password dialogs for a user: showFindPwd recovers a forgotten password, showModifyPwd
 * changes it after SMS verification, and showSetPwd sets one and logs in again with it. Each flow
 * pushes dialogs onto the shared DialogStack, and the dialog callbacks chain server calls through
 * CommonHttpService. On success the next dialog is pushed; on error the server message is toasted
 * and a failure reported. mUserName starts from the UserBean and is replaced by any account name
 * typed in the find flow. A type of 1 marks the find flow and 2 the modify flow, carried from the
 * code dialog into the new-password dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneAndCodeDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneCodeDialogManager;
import com.pritatix.sdk.channel.pritatix.dialog.SetPwdDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PreCheck;

import java.util.HashMap;
import java.util.Map;

public class PasswordPresenter extends BasePresenter {

    /**
     * Account the flows act on; it is null when constructed without a UserBean, until the account
     * dialog supplies one.
     */
    private String mUserName;
    /**
     * Notified with true only after a successful password change in the modify flow.
     */
    private Callable mCallable;
    /**
     * Kept so the send-code reply can start the countdown on the dialog that asked for it.
     */
    private PhoneAndCodeDialog mPhoneAndCodeDialog;

    public PasswordPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
        if (userBean != null) {
            mUserName = userBean.getUsername();
        }
    }

    /**
     * Empty: callers start a flow through showSetPwd, showFindPwd or showModifyPwd instead.
     */
    @Override
    public void show() {

    }

    private CommonScaleDialog getAccountDialog() {
        return new AccountDialog(mActivity, new Callable<String>() {
            @Override
            public void call(String s) {
                // The typed name replaces mUserName before the check, so the later code and reset
                // requests use it.
                mUserName = s;
                CommonHttpService.checkUserExists(mActivity, mUserName, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            Gson gson = new Gson();
                            // The data field is JSON; Gson turns it into a Map and the isExists
                            // value is read as a boolean.
                            Map dataMap = gson.fromJson(baseBean.getData(), Map.class);
                            boolean isExists = (boolean) dataMap.get("isExists");
                            if (isExists) {
                                // Only an existing account moves on, to the code dialog in find
                                // mode (type 1).
                                DialogStack.getInstance().push(getPhoneAndCodeDialog(1), mActivity);
                                ShushuLogHelper.getInstance().viewReport(mActivity, "找回登录密码-获取短信验证码", "");
                            } else {
                                ToastUtils.show("账号不存在");
                                ShushuLogHelper.getInstance().passwordReport(mActivity, "修改密码失败", "账号不存在");
                            }
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                            ShushuLogHelper.getInstance().passwordReport(mActivity, "修改密码失败", baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * type 1 titles the dialog as password recovery and 2 as change password; the same type is
     * passed on to the new-password dialog.
     */
    private CommonScaleDialog getPhoneAndCodeDialog(int type) {
        String title = "找回密码";
        if (type == 2) {
            title = "修改登录密码";
        }
        mPhoneAndCodeDialog = PhoneCodeDialogManager.getInstanse().showPassWordDialog(mActivity, title, new Callable<Map<String, String>>() {
            @Override
            public void call(Map map) {
                // The dialog callback delivers either a send-code action with phoneNum and area,
                // or the entered phone, code and area under the keys phone, code and area.
                if (PritatixConstant.ACTION_SEND.equals(map.get("action"))) {
                    //发送验证码
                    String phone = String.valueOf(map.get("phoneNum"));
                    String areaCode = String.valueOf(map.get("area"));
                    boolean isOverseas = false;
                    String phoneMode = "PWD_BACK";
                    // A non-blank area other than 86 marks an overseas number: area 44 with number
                    // 7700 becomes "(44)7700" with mode PWD_BACK_OVERSEA, while area 86 or a blank
                    // area keeps the bare number and PWD_BACK.
                    if (!PreCheck.isAnyBlankOrNull(areaCode) && !"86".equals(areaCode)) {
                        isOverseas = true;
                        phoneMode = "PWD_BACK_OVERSEA";
                        phone = "(" + areaCode + ")" + phone;
                    }
                    Map<String, String> sendParams = new HashMap<>();
                    sendParams.put("phone", phone);
                    sendParams.put("username", mUserName);
                    sendParams.put("type", phoneMode);
                    CommonHttpService.sendPhoneCode(mActivity, sendParams, isOverseas, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            try {
                                if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                    ToastUtils.show("验证码已发送");
                                    mPhoneAndCodeDialog.setCodeBtnCountDown(mActivity);
                                } else {
                                    ToastUtils.show(baseBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show("发送验证码出现异常");
                            }
                        }
                    });

                } else {
                    String phoneNum = String.valueOf(map.get("phone"));
                    String code = String.valueOf(map.get("code"));
                    String areaCode = String.valueOf(map.get("area"));
                    // The phone is formatted the same way as for sending, so the reset request
                    // carries the number the code was sent to.
                    if (!PreCheck.isAnyBlankOrNull(areaCode) && !"86".equals(areaCode)) {
                        phoneNum = "(" + areaCode + ")" + phoneNum;
                    }
                    //新密码
                    DialogStack.getInstance().push(getModifyPwdDialog(phoneNum, code, type), mActivity);
                    ShushuLogHelper.getInstance().viewReport(mActivity, "找回登录密码-设置新密码", "");
                }

            }
        });
        return mPhoneAndCodeDialog;
    }

    /**
     * needLogout decides whether the current session is logged out before the automatic login with
     * the new password.
     */
    private CommonScaleDialog getSetPwdDialog(boolean needLogout) {
        return new SetPwdDialog(mActivity, false, new Callable<String>() {
            @Override
            public void call(String password) {
                // Besides the name and the new password, the request uses the code and token held
                // in the UserBean, so this flow needs a UserBean carrying them.
                CommonHttpService.setPwd(mActivity, mUserName, password, mUserBean.getCode(), mUserBean.getToken(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            if (needLogout) {
                                PritatixSDK.getInstance().logout(null);
                            }
                            // The bean keeps the new password, then a login with it is started and
                            // every stacked dialog is cleared.
                            mUserBean.setUserpwd(password);
                            PritatixUserManager.getInstance().autoLoginByPwd(mActivity, mUserName, password, mUserBean.getLoginMode(), needLogout);
                            DialogStack.getInstance().clear();
                            ShushuLogHelper.getInstance().passwordReport(mActivity, "设置密码成功", "");
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                            ShushuLogHelper.getInstance().passwordReport(mActivity, "设置密码失败", baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * phone and code come from the code dialog; type picks what happens after a successful reset.
     */
    private CommonScaleDialog getModifyPwdDialog(String phone, String code, int type) {
        return new SetPwdDialog(mActivity, false, new Callable<String>() {
            @Override
            public void call(String password) {
                CommonHttpService.resetPwdByPhone(mActivity, mUserName, password, phone, code, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            if (type == 1) {
                                // Any password stored for the account is deleted, since it is now
                                // out of date.
                                PritatixUserManager.getInstance().deletePwdByUsername(mActivity, mUserName);
                                // Three pops unwind the find flow: the new-password dialog, the
                                // code dialog and the account dialog pushed by showFindPwd.
                                DialogStack.getInstance().pop(mActivity);
                                DialogStack.getInstance().pop(mActivity);
                                DialogStack.getInstance().pop(mActivity);
                                ToastUtils.show("新密码设置成功，请重新登录");
                            } else {
                                // Change flow: the user is logged out, all dialogs are cleared,
                                // the caller is told of success, and the login home opens for a
                                // fresh login.
                                ToastUtils.show("修改密码成功，请重新登录");
                                PritatixUserManager.getInstance().deletePwdByUsername(mActivity, mUserName);
                                PritatixSDK.getInstance().logout(null);
                                DialogStack.getInstance().clear();
                                if (mCallable != null) {
                                    mCallable.call(true);
                                }
                                PritatixUserManager.getInstance().showLoginHome("3", mActivity);
                            }
                            ShushuLogHelper.getInstance().passwordReport(mActivity, "修改密码成功", "");
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                            ShushuLogHelper.getInstance().passwordReport(mActivity, "修改密码失败", baseBean.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示设置新密码
     *
     * @param needsLogout 是否先登出再登录
     */
    public void showSetPwd(boolean needsLogout) {
        DialogStack.getInstance().push(getSetPwdDialog(needsLogout), mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "设置新密码", "");
    }

    /**
     * 显示找回登录密码
     */
    public void showFindPwd() {
        // Entry to the find flow: the account dialog comes first so the account name is checked
        // before any code is sent.
        DialogStack.getInstance().push(getAccountDialog(), mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "找回登录密码", "");
    }

    /**
     * 显示修改登录密码
     */
    public void showModifyPwd() {
        // Entry to the change flow: it skips the account check and uses the name taken from the
        // UserBean.
        DialogStack.getInstance().push(getPhoneAndCodeDialog(2), mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "修改登录密码-获取短信验证码", "");
    }


    /**
     * Set this before showModifyPwd so the callback can fire; only the change flow calls it.
     */
    public void setCallBack(Callable callable) {
        mCallable = callable;
    }
}
