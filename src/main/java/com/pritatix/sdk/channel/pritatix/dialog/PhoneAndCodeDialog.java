/*
 * Dialog that collects a phone number (with a country area code) and an SMS code, and reports user
 * actions to the caller through one Callable that receives a map whose "action" entry tells a send
 * request from a submit. Tapping the send-code button checks the number and, for the 实名认证 and
 * 注册并认证 titles, may first show an AliVerifyDialog when local records say so. Submit checks the
 * number and the code, and asks for privacy consent first when the dialog needs an agreement.
 * After a code has been sent, the caller calls setCodeBtnCountDown to lock the send button;
 * dismiss cancels that countdown.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.bean.CountryBean;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ClickProxy;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机号和短信验证码界面
 */
public class PhoneAndCodeDialog extends CommonScaleDialog {


    /**
     * Names of the two SharedPreferences files read by needVerify: the id-card file for the 实名认证
     * title, the guest file for every other title.
     */
    public final static String PHONE_SMS_GUEST_FILE = "phone_sms_guest_file";
    public final static String PHONE_SMS_IDCARD_FILE = "phone_sms_idcard_file";


    public final static String bindIdcard = "实名认证";
    public final static String bindPhone = "绑定手机";
    public final static String parentInfo = "监护人（家长）认证";
    public final static String guestBind = "注册并认证";
    public final static String otherAccountBind = "绑定手机号";

    //找回密码和修改密码
    public final static String findPwd = "找回密码";
    public final static String modifyPwd = "修改登录密码";

    /**
     * Area code picked in the area selector, starting at 86; 86 or blank turns on the strict
     * phone-number check in both click handlers.
     */
    private String mCountryArea = "86";

    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    private CountDownTimer mTimer;
    private TextView mTvSendCode;
    /**
     * Consent state, written by the agreement checkbox and by the privacy dialog callback, and
     * read by submit only when needAgreement is true.
     */
    private Boolean mAgreement = false;
    private long mTime;

    /**
     * @param activity
     * @param title          标题
     * @param topContent     顶部文案
     * @param submitText     提交按钮文案
     * @param phoneHint      手机输入框hint
     * @param needAgreement  是否需要协议
     * @param disableTimeMil 按钮的倒计时时长
     * @param callable       回调
     */
    public PhoneAndCodeDialog(Activity activity, String title, String topContent,
                              String submitText, String phoneHint, boolean needAgreement, long disableTimeMil, Callable callable) {
        super(activity);

        // Kept in milliseconds and passed to CountDownTimer as it is, so 60000 locks the send
        // button for 60 seconds.
        mTime = disableTimeMil;
        setSubContentView("lt_phone_and_code_dialog", true, 1);
        setIDialogName(BaseConstantUtil.PHONE_AND_CODE_DIALOG_NAME);
        setLtTitle(title);
        setOnCreateSubViewListener(new IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int layoutId) {
                initCodeView(activity, subView, layoutId, title, topContent, phoneHint, needAgreement, callable);
            }
        });
        setBackType(1);
        setSubmitText(submitText, new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //记录按钮点击事件到数数
                shushuClickReport(activity, submitText);
                // The field is read when the click happens, so the privacy-dialog callback below
                // submits the values from this moment even if the user edits the fields
                // afterwards.
                String phone = mPhoneNumEdit.getText().toString().trim();

                // For area 86 the number must pass PreCheck.isPhoneNum; for other areas only
                // emptiness and a minimum length are checked.
                if (PreCheck.isAnyBlankOrNull(mCountryArea) || "86".equals(mCountryArea)) {
                    if (!PreCheck.isPhoneNum(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                } else {
                    if (PreCheck.isAnyBlankOrNull(phone)) {
                        ToastUtils.show("请输入您的手机号码");
                        return;
                    }
                    // The length check applies only here at submit: under area "1" the number
                    // "12345" can still ask for a code, but submit rejects it.
                    if (phone.length() < 7) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                }

                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlankOrNull(code)) {
                    ToastUtils.show("请输入短信验证码");
                    return;
                }
                // If consent is missing, the submit waits for the privacy dialog; its callback
                // ticks the on-screen agreement, records consent and then sends the same map as
                // the direct branch.
                if (needAgreement && !mAgreement) {
                    SdkConfigManager.getInstanse().showAgreePrivacyDialog(activity, new Callable() {
                        @Override
                        public void call(Object target) {
                            CommonViewUtil.setAgreementBtn(activity, BaseConstantUtil.PHONE_AND_CODE_DIALOG_NAME, true);
                            mAgreement = true;
                            Map<String, String> info = new HashMap<>();
                            info.put("action", PritatixConstant.ACTION_SUBMIT);
                            info.put("phone", phone);
                            info.put("code", code);
                            info.put("area", mCountryArea);
                            callable.call(info);
                        }
                    });
                } else {
                    // Submit map keys are action, phone, code and area; the send-code maps use
                    // "phoneNum" instead of "phone".
                    Map<String, String> info = new HashMap<>();
                    info.put("action", PritatixConstant.ACTION_SUBMIT);
                    info.put("phone", phone);
                    info.put("code", code);
                    info.put("area", mCountryArea);
                    callable.call(info);
                }
            }
        }));
    }

    /**
     * Runs when the sub view is created; it wires the area selector, the top text, both input
     * fields, the send-code button and, when asked, the agreement checkbox to the fields of this
     * dialog.
     */
    private void initCodeView(Activity activity, View subView, int layoutId, String title, String topContent,
                              String phoneHint, boolean needAgreement, Callable<Map<String, String>> callable) {

        Map<String, View> viewMap = CommonViewUtil.getAreaPhoneItem(activity,
                subView.findViewById(ResUtil.getId(activity, "item_area_phone_num")), false, null, new Callable<CountryBean>() {
            @Override
            public void call(CountryBean country) {
                // Only the area string of the chosen country is kept; both click handlers read it
                // when they validate and build their maps.
                mCountryArea = country.getArea();
            }
        });

        //顶部文案
        TextView tvTopContent = subView.findViewById(ResUtil.getId(activity, "lt_tv_top_content"));
        if (tvTopContent != null) {
            if (!PreCheck.isAnyBlankOrNull(topContent)) {
                tvTopContent.setVisibility(View.VISIBLE);
                tvTopContent.setText(topContent);
            } else {
                tvTopContent.setVisibility(View.GONE);
            }
        }
        // The phone field is taken from the map built by CommonViewUtil.getAreaPhoneItem under the
        // key "phoneNumEdit", not looked up by id.
        mPhoneNumEdit = (EditText) viewMap.get("phoneNumEdit");
        if (!PreCheck.isAnyBlankOrNull(phoneHint)) {
            mPhoneNumEdit.setHint(phoneHint);
        }


        mCodeEdit = subView.findViewById(ResUtil.getId(activity, "item_code"))
                .findViewById(ResUtil.getId(activity, "et_content"));
        CommonViewUtil.setEditTextInputSpace(mCodeEdit);//设置禁止输入空格
        mTvSendCode = subView.findViewById(ResUtil.getId(activity, "tv_code"));
        mTvSendCode.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取验证码
                //记录按钮点击事件到数数
                shushuClickReport(activity, "获取验证码");
                String phone = mPhoneNumEdit.getText().toString().trim();

                // The same area rule as submit, except that a non-86 number only has to be
                // non-blank to ask for a code.
                if (PreCheck.isAnyBlankOrNull(mCountryArea) || "86".equals(mCountryArea)) {
                    if (!PreCheck.isPhoneNum(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                } else {
                    if (PreCheck.isAnyBlankOrNull(phone)) {
                        ToastUtils.show("请输入正确的手机号码");
                        return;
                    }
                }

                //实名认证和游客绑定手机需要判断是否验证
                if (bindIdcard.equals(title) || guestBind.equals(title)) {
                    // Only these two titles look at the stored send history; every other title
                    // goes straight to the plain send map below.
                    boolean needVerify = needVerify(activity, phone, title);
                    //显示验证码界面
                    if (needVerify) {
                        ShushuLogHelper.getInstance().viewReport(activity, "阿里验证码", "");
                        new AliVerifyDialog(activity).showAliVerify(new Callable<Map>() {
                            @Override
                            public void call(Map target) {
                                // The map returned by the verify dialog is extended in place with
                                // timestamp, action, needVerify "1", phoneNum and area before it
                                // goes to the caller; nothing is sent when the map is null.
                                if (callable != null && target != null) {
                                    //附带当前时间戳
                                    target.put("timestamp", String.valueOf(new Date().getTime()));
                                    target.put("action", PritatixConstant.ACTION_SEND);
                                    target.put("needVerify", "1");
                                    target.put("phoneNum", phone);
                                    target.put("area", mCountryArea);
                                    callable.call(target);
                                }
                            }
                        });
                    } else {
                        //直接发送验证码
                        Map<String, String> info = new HashMap();
                        // No extra verification is needed, so the map carries needVerify "0" and
                        // the current time in epoch milliseconds.
                        info.put("timestamp", String.valueOf(new Date().getTime()));
                        info.put("phoneNum", phone);
                        info.put("needVerify", "0");
                        info.put("area", mCountryArea);
                        info.put("action", PritatixConstant.ACTION_SEND);
                        callable.call(info);
                    }
                } else {
                    // Titles other than the two above send no timestamp and no needVerify key.
                    Map<String, String> info = new HashMap();
                    info.put("action", PritatixConstant.ACTION_SEND);
                    info.put("phoneNum", phone);
                    info.put("area", mCountryArea);
                    callable.call(info);
                }
            }
        }));


        if (needAgreement) {
            // Consent is reset each time the sub view is built, so an earlier tick does not carry
            // over.
            mAgreement = false;
            CommonViewUtil.setAgreement(activity, subView, BaseConstantUtil.PHONE_AND_CODE_DIALOG_NAME, mAgreement, new Callable<Boolean>() {
                @Override
                public void call(Boolean checked) {
                    if (checked) {
                        mAgreement = true;
                    } else {
                        mAgreement = false;
                    }
                }
            });
        }

    }

    /**
     * Looks up the stored value for this phone, used as the key, in the file chosen by title; the
     * value is split on commas into a count and a date. It returns true only when the count is not
     * "0" and the date equals today's DateUtil.getDateStrCompact string; an empty value, a "0"
     * count or another day gives false.
     */
    private boolean needVerify(Activity activity, String phone, String title) {
        String phoneSmsFile = bindIdcard.equals(title) ? PHONE_SMS_IDCARD_FILE : PHONE_SMS_GUEST_FILE;
        String phoneSmsValue = (String) SharedPreferencesUtil.get(activity, phoneSmsFile, phone, "");

        if (TextUtils.isEmpty(phoneSmsValue)) {
            return false;
        }

        String[] phoneSmsInfo = phoneSmsValue.split(",");
        String verifyNum = phoneSmsInfo[0];
        String dateStr = phoneSmsInfo[1];

        if ("0".equals(verifyNum)) {
            return false;
        }

        String curDateStr = DateUtil.getDateStrCompact(new Date());

        if (!dateStr.equals(curDateStr)) {
            return false;
        }
        return true;
    }

    /**
     * Called by the caller once a code has been sent. The work is posted to the UI thread so that
     * the view can be changed from any thread.
     */
    public void setCodeBtnCountDown(final Activity activity) {
        if (activity == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "setCodeBtnCountDown传入的activity为空");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvSendCode.setTextColor(activity.getResources().getColor(ResUtil.getResIdSupportDark(activity, "color", "lt_common_text_disable")));
                mTvSendCode.setEnabled(false);
                mTimer = getCountDownTimer(activity, mTvSendCode);
                mTimer.start();
            }
        });
    }

    private CountDownTimer getCountDownTimer(Activity activity, TextView tv) {
        // Ticks once a second; onTick shows whole seconds left by integer division, e.g. 45300 ms
        // left shows "45s重新获取". onFinish puts back the enabled color and text.
        return new CountDownTimer(mTime, 1000) {
            public void onTick(long millisUntilFinished) {
                String second = String.valueOf(((int) (millisUntilFinished / 1000)));
                tv.setText(second + "s重新获取");
            }

            public void onFinish() {
                tv.setText("重新获取");
                tv.setTextColor(activity.getResources().getColor(ResUtil.getResIdSupportDark(activity, "color", "lt_common_text_enable")));
                tv.setEnabled(true);
            }
        };
    }

    protected void shushuClickReport(Activity activity, String btnName) {
        ShushuLogHelper.getInstance().clickReport(activity, btnName);
    }

    private void stopTimer() {
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Stops the countdown after closing so it no longer updates the send button of a dialog that
     * is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopTimer();
    }

}
