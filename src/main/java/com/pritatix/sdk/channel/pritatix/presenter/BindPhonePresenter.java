/*
 * Lets a logged-in user bind a phone number through a phone-and-code dialog. The constructor gets
 * the dialog from PhoneCodeDialogManager and gives it one callback. A submit action sends the
 * phone and code to CommonHttpService.bindPhone. Any other action asks for a verification code. On
 * a successful bind, the shared UserBean is marked as bound, the dialog stack is cleared, and the
 * callback set through setCallBack, if any, is called with true. show() pushes the dialog onto
 * DialogStack and records a view report.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneAndCodeDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneCodeDialogManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter {
    private PhoneAndCodeDialog mPhoneAndCodeDialog;
    private Callable mCallable;

    public BindPhonePresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
        //获取手机绑定弹窗
        mPhoneAndCodeDialog = PhoneCodeDialogManager.getInstanse().showBindPhoneDialog(mActivity, new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String,String> bindData) {
                try {
                    if (PritatixConstant.ACTION_SUBMIT.equals(bindData.get("action"))) {// 提交绑定手机数据
                        String phone = bindData.get("phone");// 手机号
                        String code = bindData.get("code");
                        // 国际手机号增加国家区号
                        String areaCode=bindData.get("area");
                        // A number outside area 86 gets its area code in parentheses in front:
                        // area "852" and phone "91234567" become "(852)91234567". A blank area or
                        // "86" leaves the number as typed.
                        if(!PreCheck.isAnyBlankOrNull(areaCode)&&!"86".equals(areaCode)){
                            phone="("+areaCode+")"+phone;
                        }

                        // phone may have been reassigned above, so it cannot be used inside the
                        // anonymous callback. This final copy carries the number that was actually
                        // sent, including any area prefix.
                        final String lastPhone = phone;
                        CommonHttpService.bindPhone(mActivity, mUserBean.getUsername(), mUserBean.getSid(), mUserBean.getToken(), phone, code, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                try {
                                    if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                        // These writes change the UserBean passed to the
                                        // constructor, so other code that holds the same bean sees
                                        // it as bound.
                                        mUserBean.setBind("1");
                                        mUserBean.setPhoneNum(StringUtil.getAccountName(lastPhone));
                                        ToastUtils.show("绑定成功");
                                        // Clearing the whole stack closes the binding dialog and
                                        // anything pushed under it.
                                        DialogStack.getInstance().clear();
                                        // mCallable is read when the server answers, not when the
                                        // presenter is built, so setCallBack may be called after
                                        // construction. If it is never set, nobody is notified.
                                        if(mCallable != null){
                                            mCallable.call(true);
                                        }
                                    } else {
                                        ToastUtils.show(baseBean.getMessage());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Every action other than submit is treated as a request for a code. That
                        // branch reads the number from "phoneNum" rather than "phone".
                        String phone = bindData.get("phoneNum");
                        String areaCode = bindData.get("area");
                        String type="BIND";
                        boolean isOverseaPhone=false;
                        if (!PreCheck.isAnyBlankOrNull(areaCode) && !"86".equals(areaCode)) {
                            phone="("+areaCode+")"+phone;
                            // An overseas number changes the code type and sets the flag that
                            // sendPhoneCode receives, so domestic and overseas requests differ in
                            // both fields.
                            type="BIND_PHONE_OVERSEA";
                            isOverseaPhone=true;
                        }
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phone);
                        param.put("type", type);
                        CommonHttpService.sendPhoneCode(mActivity,param,isOverseaPhone, new Callable<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                try {
                                    if(CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                                        ToastUtils.show("验证码已发送");
                                        // The countdown on the code button starts only after the
                                        // server confirms the send. A failed send leaves the
                                        // button ready to retry.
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
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show() {
        DialogStack.getInstance().push(mPhoneAndCodeDialog,mActivity);

        ShushuLogHelper.getInstance().viewReport(mActivity, "绑定手机", "");

    }
    /**
     * The callback is untyped. This class only ever calls it with Boolean true, after a successful
     * bind.
     */
    public void setCallBack(Callable callable){
        mCallable = callable;
    }
}
