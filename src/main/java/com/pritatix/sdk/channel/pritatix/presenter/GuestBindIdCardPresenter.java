/*
 * Runs a two-step guest binding flow. The first dialog collects a real name and an ID card number.
 * Submitting it pushes a second phone-and-code dialog that holds those values. The other action on
 * the first dialog hands off to GuestBindAccountPresenter with the same user and mNeedLogout. In
 * the second dialog, submit sends phone, code, ID card and name to guestBindIdcard and passes the
 * result to handleLoginResult with 10. Any other action calls sendRegisterPhoneCode, which builds
 * the code request URL, adds captcha parameters when asked, and stores an SMS limit marker.
 * setBackListener must be called before show(), because show() reads mListener when it builds the
 * dialog.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.bean.MtCodeBean;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.NameIdCardDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneAndCodeDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneCodeDialogManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuestBindIdCardPresenter extends BasePresenter {
    private View.OnClickListener mListener;
    private PhoneAndCodeDialog mPhoneAndCodeDialog;
    private boolean mNeedLogout;

    {
        // The instance initializer runs before either constructor body, so mNeedLogout is false
        // unless the three-argument constructor overrides it.
        mNeedLogout = false;
    }

    public GuestBindIdCardPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    public GuestBindIdCardPresenter(Activity activity, UserBean userBean, boolean needLogout) {
        super(activity, userBean);
        mNeedLogout = needLogout;
    }

    @Override
    public void show() {
        // Each call builds a new name/ID dialog, which captures whatever listener is set at that
        // moment.
        DialogStack.getInstance().push(getNameIdCardDialog(mListener),mActivity);
    }
    private CommonScaleDialog getNameIdCardDialog(View.OnClickListener listener) {

        CommonScaleDialog nameIdCardDialog = new NameIdCardDialog(mActivity
                , "注册并认证"
                , "下一步"
                , "使用已有星河账号绑定"
                , false
                , ""
                , new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String,String> idCardData) {
                if (PritatixConstant.ACTION_SUBMIT.equals(idCardData.get("action"))) {
                    String realName = idCardData.get("realName");
                    String idCard = idCardData.get("idCard");
                    // realName and idCard are captured by the second dialog's callback. It is
                    // pushed on top of the first dialog, so the first one remains underneath.
                    DialogStack.getInstance().push(getPhoneAndCodeDialog(realName, idCard), mActivity);
                } else {
                    // 跳转到绑定已有账号弹窗
                    new GuestBindAccountPresenter(mActivity,mUserBean,mNeedLogout).show();
                }
            }
        });
        nameIdCardDialog.setBackType(1);
        // If setBackListener was never called, the listener passed here is null.
        nameIdCardDialog.setBackListener(listener);
        return nameIdCardDialog;
    }
    private CommonScaleDialog getPhoneAndCodeDialog(String realName, String idCard) {
        // The field is overwritten each time this runs. sendRegisterPhoneCode's callback reads the
        // field, so its countdown always applies to the most recently built phone dialog.
        mPhoneAndCodeDialog = PhoneCodeDialogManager.getInstanse().showGuestBindDialog(mActivity, new Callable<Map<String,String>>() {
            @Override
            public void call(Map<String,String> bindData) {
                if (PritatixConstant.ACTION_SUBMIT.equals(bindData.get("action"))) {// 提交绑定手机数据
                    String phone = bindData.get("phone");
                    String code = bindData.get("code");
                    String areaCode=bindData.get("area");
                    if(!PreCheck.isAnyBlankOrNull(areaCode)&&!"86".equals(areaCode)){
                        phone="("+areaCode+")"+phone;
                    }

                    // Arguments go in this order: prefixed phone, guest sid, code, ID card, real
                    // name.
                    CommonHttpService.guestBindIdcard(mActivity, phone, mUserBean.getSid(), code, idCard, realName, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            PritatixUserManager.getInstance().handleLoginResult(mActivity, baseBean, null, 10);
                        }
                    });
                } else {
                    sendRegisterPhoneCode(bindData);
                }
            }
        });
        return mPhoneAndCodeDialog;
    }
    // 发送注册验证码，需要人机验证时把验证参数附加到请求路径上
    private void sendRegisterPhoneCode(Map map){
        try {
            String phone = String.valueOf(map.get("phoneNum"));
            String areaCode = String.valueOf(map.get("area"));
            String path = CommonHttpService.SEND_CODE_URL;
            String needVerify = String.valueOf(map.get("needVerify"));
            String type = "REGISTER_DYNAMIC";
            if (!PreCheck.isAnyBlankOrNull(areaCode) && !"86".equals(areaCode)) {
                phone="("+areaCode+")"+phone;
                // An overseas number switches the endpoint, the code type and the number prefix at
                // once. For area 86 or a blank area, the domestic URL and REGISTER_DYNAMIC are
                // kept.
                path = CommonHttpService.SEND_CODE_OVERSEA_URL;
                type = "REG_OVERSEA";
            }
            Map<String, String> param = new HashMap<>();
            param.put("username", phone);
            // The same prefixed number is sent under both "username" and "phone".
            param.put("phone",phone);
            param.put("type", type);
            // The game lookup has its own try block, so a failure there only leaves out "game" and
            // does not stop the request.
            try {
                param.put("game",SdkConfigManager.getInstanse().getGame());
            } catch(Exception e){
                e.printStackTrace();
            }
            // Captcha parameters are added only when needVerify is exactly "1".
            if("1".equals(needVerify)){
                // _ltcaptcha_mode must be a Double. If it is missing, the unboxing throws and the
                // outer catch shows the send-error toast. Mode 2 appends seven _ltcaptcha_
                // parameters; any other mode appends only captchaCode and captchaId.
                if ((Double) map.get("_ltcaptcha_mode") == 2) {
                    path=path+"?"+"_ltcaptcha_sys=" + map.get("_ltcaptcha_sys")
                            + "&_ltcaptcha_captchaId=" + map.get("_ltcaptcha_captchaId")
                            + "&_ltcaptcha_captchaCode=" + map.get("_ltcaptcha_captchaCode")
                            + "&_ltcaptcha_token=" + map.get("_ltcaptcha_token")
                            + "&_ltcaptcha_sessionId=" + map.get("_ltcaptcha_sessionId")
                            + "&_ltcaptcha_sig=" + map.get("_ltcaptcha_sig")
                            + "&_ltcaptcha_scene=" + map.get("_ltcaptcha_scene");
                } else {
                    path=path+"?"+"captchaCode=" + map.get("_ltcaptcha_captchaCode")
                            + "&captchaId=" + map.get("_ltcaptcha_captchaId");
                }
            }
            final String telphone = phone;
            // The final URL is the account base URL plus the path, including any query string
            // built above.
            CommonHttpService.startRequestTask(mActivity, param,true, new Callable<BaseBean>() {
                @Override
                public void call(BaseBean baseBean) {
                    try {
                        if (baseBean == null) {
                            ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                            return;
                        }
                        // A status that is not numeric throws here, and the catch below shows the
                        // same data-format toast as a null response.
                        int code = Integer.parseInt(baseBean.getStatus());
                        if (code == PritatixConstant.SUCCESS_STATUS) {
                            ToastUtils.show("验证码已发送");
                            mPhoneAndCodeDialog.setCodeBtnCountDown(mActivity);
                        } else if (10001 == code) {
                            CommonDialogFactory.getInstance().createRegisteredDialog(mActivity, baseBean.getMessage()).show();
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                        }
                        // The data is parsed whatever the status was. When limit is "1", the value
                        // "1,<compact date>" is stored under the prefixed number in the guest SMS
                        // preferences file.
                        Gson gson = new Gson();
                        MtCodeBean mtCodeBean = gson.fromJson(baseBean.getData(), MtCodeBean.class);
                        if (mtCodeBean != null) {
                            String limit = mtCodeBean.getLimit();
                            if ("1".equals(limit)) {
                                String value = "1" + "," + DateUtil.getDateStrCompact(new Date());
                                SharedPreferencesUtil.put(mActivity, PhoneAndCodeDialog.PHONE_SMS_GUEST_FILE, telphone, value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
                    }
                }
            }, SdkConfigManager.getInstanse().getAccountUrl() + path);
        } catch (Exception e){
            ToastUtils.show("验证码发送错误");
            e.printStackTrace();
        }
    }
    /**
     * Must be called before show(), since the listener is read only when the dialog is built.
     */
    public void setBackListener(View.OnClickListener listener){
        mListener = listener;
    }
}
