/*
 * Routes the game's SDK calls (init, login, pay, logout, quit, account center, help, activation,
 * role reports) to the user and pay helpers, and turns their outcomes back into JSON results for
 * the game and for mCallBackService. Most entry points move onto mActivity's UI thread and hand
 * work to PritatixSdkUser or PritatixUserManager, which report back by posting messages to
 * mHandler. A login success then passes through code verification, account-destruction, guest or
 * real-name, password-reminder, privacy and notice steps before loginComplete saves the user and
 * fires callbacks. A second Handler, handler, runs timed battery sampling and heartbeat reports.
 * Observer.update loads channel config and is the place here that sets isServiceInit; login,
 * cloudLogin and the account center wait on that flag, and a login that arrives early is replayed
 * once it is set.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SocketHelper;
import com.pritatix.sdk.bean.AuthLoginBackBean;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.helper.KickOutHelper;
import com.pritatix.sdk.business.helper.LtDeviceHelper;
import com.pritatix.sdk.business.oneclicklogin.OneClickLoginHelper;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.filter.CommonFilter;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.helper.NeDeviceSdkHelper;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.LogReportHttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PolicyReportUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.ExitDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONObject;

/**
 * 雷霆渠道处理类;
 * !!!!!!!!!!!!!!!!!!注意方法内修改mActivity的UI需加主线程处理!!!!!!!!!!!!!!!!!!!!!!!!!
 */
public class PritatixService extends BaseService implements Observer {

    //心跳上报间隔 10分钟
    private static final long HART_TIME_MIN = 10 * 60 * 1000;
    //电量记录时间间隔 15分钟
    private static final long POWER_TIME_MIN = 15 * 60 * 1000;
    //记录时间间隔 1小时
    private static final long POWER_TIME_HOUR = 60 * 60 * 1000;
    /**
     * Path suffix appended to the log-monitor base URL. reportPower appends it unchanged, while
     * reportHart first passes it through AesUtil.decrypt.
     */
    public static final String LOG_MONITOR_ACTIVATE = "";

    //电量值集合 1小时清空一次做记录
    private List<Float> mPowerRecords;
    //上1个小时 电量百分比
    private float mPowerLastHour;

    /**
     * Receives the server-side copies of pay, logout, login and register results. Each use is
     * null-checked, so a null service only skips the server callback and the game callback still
     * fires.
     */
    private CallBackService mCallBackService;
    /**
     * Built in initSDK with mHandler, so its login and pay outcomes arrive as mHandler messages.
     * login, fastRegister and pay use it without a null check, so initSDK must run before them;
     * loginNotify returns early while it is null.
     */
    private PritatixSdkUser mPritatixSdkUser;
    /**
     * Kept so that onStop can dismiss the welcome bar shown by loginComplete.
     */
    private WelcomeBar mWelcomeBar;

    /**
     * Set from the askSetPwd channel config entry. Only the value "0" turns off the
     * password-setting reminder in checkIsSetPwd; null or any other value keeps it on.
     */
    private String mAskSetPwd;
    /**
     * Pay restriction level read by doPay: "0" lets guests and unverified users pay, "1" blocks
     * guests only, and any other value blocks both. It stays "1" until update finds a payLevel
     * entry.
     */
    private String mPayLevel = "1";
    /**
     * Placeholder number shown by showHelpPage until update overwrites it from the gmPhoneNum
     * config entry.
     */
    private String mGmPhoneNum = "000-0000000";
    /**
     * Set to true when login is called before isServiceInit is true. update's completion path then
     * calls login once with the stored callback and resets the flag.
     */
    private boolean unInitLogin = false;//未初始化完成是否调用登录

    /**
     * Registering as an observer makes update run whenever the observable notifies. Only the
     * callback service is kept; the observable itself is not stored.
     */
    public PritatixService(Observable observable, CallBackService callBackService) {
        observable.addObserver(this);
        mCallBackService = callBackService;
    }

    /**
     * Timer handler. What 1 takes a battery sample every 15 minutes, what 2 checks the samples
     * every hour, and what 3 sends a heartbeat every 10 minutes. The no-argument Handler binds to
     * the looper of the thread that constructs this service.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dropping any pending sample first keeps a single 15-minute chain alive even
                    // if what 1 is sent again while one is already queued.
                    removeMessages(1);

                    if (mPowerRecords == null) {
                        mPowerRecords = new ArrayList<>();
                    }
                    // The reading is multiplied by 100, so values are kept in the same percent
                    // units that case 2 compares against its 5.0 threshold.
                    float power = PhoneUtil.getBattery(mActivity) * 100;
                    mPowerRecords.add(power);
                    sendEmptyMessageDelayed(1, POWER_TIME_MIN);
                    break;
                case 2:
                    // Both timers are cancelled and re-armed below, so after each hourly check
                    // sampling restarts 15 minutes later and the next check comes one hour later.
                    removeMessages(1);
                    removeMessages(2);
                    // The newest sample stands for the current level. initSDK sends what 1 right
                    // away, before the first hourly what 2, so the list has been filled by the
                    // time this runs.
                    float curPower = mPowerRecords.get(mPowerRecords.size() - 1);

                    // Example: last hour 80.0 and now 83.0 gives 3.0, below 5, so the samples are
                    // reported. A drop, such as 80.0 to 70.0, gives a negative difference and is
                    // always reported. A rise to 90.0 skips the report, and those samples stay in
                    // the list for the next hour.
                    if (curPower - mPowerLastHour < 5.0f) {
                        //一小时内电量增幅不足5%时上报电量记录
                        StringBuilder batteryParam = new StringBuilder();
                        // Joins the samples with commas and no trailing separator, e.g. [80.0,
                        // 78.5, 77.0] becomes "80.0,78.5,77.0".
                        for (int i = 0; i < mPowerRecords.size(); i++) {
                            batteryParam.append(mPowerRecords.get(i));
                            if (i < mPowerRecords.size() - 1) {
                                batteryParam.append(",");
                            }
                        }
                        reportPower(mActivity, batteryParam.toString());
                        // The list is cleared only after a report. When the report is skipped, the
                        // samples build up until an hour in which the rise is under 5.
                        mPowerRecords.clear();
                    }
                    // The baseline moves to the current level whether or not a report was sent, so
                    // each hour is compared with the hour before it.
                    mPowerLastHour = curPower;
                    sendEmptyMessageDelayed(1, POWER_TIME_MIN);
                    sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
                    break;
                case 3:
                    removeMessages(3);
                    // reportHart makes a blocking HttpUtils.post, so it runs on a new thread
                    // instead of this handler's looper. The next heartbeat is scheduled whatever
                    // the request returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportHart();
                        }
                    }).start();
                    sendEmptyMessageDelayed(3, HART_TIME_MIN);
                    break;

            }
        }
    };

    /**
     * 业务操作回调
     */
    private Handler mHandler = new Handler() {
        // Central result dispatcher. PritatixSdkUser, payFailNotify, logout and the quit methods
        // post messages here, and each case turns one outcome into a JSON bean for the callbacks.
        // Each case catches its own exceptions, so a failure turns into a toast or a failure
        // callback rather than a crash.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A login success expects the UserBean in msg.obj and the isAuto and isRegister
                // flags in the data bundle.
                case BaseConstantUtil.MSG_LOGIN_SUCCESS:
                    try {
                        PritatixUserManager.getInstance().setShowLoginHome(0);
                        Bundle bundle = msg.getData();
                        UserBean userBean = (UserBean) msg.obj;
                        // A missing user ends the login with a status "2" callback and an empty
                        // memo, through failCallback.
                        if (bundle == null || userBean == null) {
                            failCallback("");
                            return;
                        }

                        final boolean isAutoLogin = bundle.getBoolean("isAuto");
                        final boolean isRegister = bundle.getBoolean("isRegister");

                        //9 是登录成功并跳转到激活码页面
                        if ("9".equals(userBean.getStatus())) {
                            dealActivate(userBean);
                            return;
                        }

                        // The plugin register notice depends on the bean's own isRegister field.
                        // The bundle's isRegister flag read above is what later chooses between
                        // the server's register and login callbacks.
                        if (userBean.getIsRegister() == 1) {
                            //通知插件注册
                            PlugManager.getInstance().register(userBean.objToStr());
                        }

                        // UI steps further down, such as the guest-upgrade and real-name prompts,
                        // call this listener's onLogin to continue at the password check once the
                        // user finishes.
                        IOnLoginListener listener = new IOnLoginListener() {
                            @Override
                            public void onLogin(String str) {
                                checkIsSetPwd(userBean, isRegister, isAutoLogin);
                            }

                            @Override
                            public void onLogout(String str) {
                            }
                        };
                        checkCodeVerify(userBean, isRegister, isAutoLogin, listener);
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Recovery path: a login in mode 14 shows a toast only, and every other
                        // case, including an unreadable msg.obj, sends a status "2" login
                        // callback.
                        try {
                            UserBean userBean = (UserBean) msg.obj;
                            if (userBean.getLoginMode() == 14) {
                                Toast.makeText(mActivity, "授权登录失败", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                failCallback("");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            failCallback("");
                        }
                    }

                    break;
                // The status defaults to "2" when the bundle has none. The failure is sent to the
                // game's loginCallBack, not to any separate fail method.
                case BaseConstantUtil.MSG_LOGIN_FAIL:
                    try {
                        PritatixUserManager.getInstance().setShowLoginHome(0);
                        Bundle bundle = msg.getData();
                        String status = bundle.getString("status", "2");
                        final String memo = bundle.getString("memo");
                        final boolean isAutoLogin = bundle.getBoolean("isAuto");
                        final int loginType = bundle.getInt("loginType");

                        LoginBackBean loginBackBean = new LoginBackBean();
                        loginBackBean.setStatus(status);
                        loginBackBean.setMemo(memo);
                        String result = loginBackBean.objToStr();
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, result);
                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.loginCallBack(result);
                        }

                        // 10003、20025 不做toast提示
                        if (!BaseConstantUtil.STATUS_LOGIN_ACCOUNT_BANED.equals(status) && !BaseConstantUtil.STATUS_NOT_ADULT_LOGIN.equals(status)) {
                            ToastUtils.show(memo);
                        }

                        // When an automatic login fails, the stored user and the saved uid and sid
                        // are cleared and the login home is shown, so the player signs in by hand.
                        if (isAutoLogin) {
                            //清除用户信息
                            PritatixUserManager.getInstance().userLogout(mActivity);
                            PritatixUserManager.getInstance().showLoginHome(mActivity);

                            SdkConfigManager.getInstanse().setLoginUid("");
                            SdkConfigManager.getInstanse().setLoginSid(mActivity, "");
                        }

                        ShushuLogHelper.getInstance().ssLoginResultLog(mActivity, false, loginType, memo);
                        //上报登录错误日志
                        SdkConfigManager.getInstanse().loginErrorLog(mActivity, memo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("");
                    }

                    break;
                // Pay success always reports status "1" with the order number, money, currency and
                // a localized message.
                case BaseConstantUtil.MSG_PAY_SUCCESS:
                    try {
                        ProgressUtil.dismissPayTip();
                        Bundle bundle = msg.getData();
                        PayBackBean payBackBean = new PayBackBean();
                        payBackBean.setStatus("1");
                        String pritatixNo = bundle.getString("pritatixNo");
                        String money = bundle.getString("money");
                        String currency = bundle.getString("currency");
                        String payChannel = bundle.getString("payChannel");
                        payBackBean.setPritatixNo(pritatixNo);
                        payBackBean.setMoney(money);
                        payBackBean.setCurrency(currency);
                        payBackBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));

                        String resultStringParams = payBackBean.objToStr();
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultStringParams);
                        if (mCallBackService != null) {
                            //回调服务端，附带上报数据
                            String reportData = bundle.getString("reportData");
                            String serviceParams = resultStringParams;
                            if (!TextUtils.isEmpty(reportData)) {
                                // Merges the extra report JSON into the result object. Example:
                                // {"status":"1"} and reportData {"k":"v"} give {"status":"1", +
                                // "k":"v"}, which is {"status":"1","k":"v"}. reportData must begin
                                // with its opening brace, which substring(1) drops.
                                serviceParams = resultStringParams.replace("}", ",") + reportData.substring(1);
                            }
                            // The server callback gets the merged string, while the game's
                            // payCallBack below gets only the plain result.
                            mCallBackService.payCallBack(serviceParams, mIPritaTixCallback);
                        }

                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.payCallBack(resultStringParams);
                        }
                        //数数支付
                        ShushuLogHelper.getInstance().payReport(mActivity, "充值成功", pritatixNo, money, currency, payChannel, "充值成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "充值已完成(-1041)", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Pay failure starts from the localized error text with code -1039. A non-empty
                // resultMsg in the bundle replaces it, and the order fields stay empty when there
                // is no bundle.
                case BaseConstantUtil.MSG_PAY_FAIL:
                    try {
                        ProgressUtil.dismissPayTip();
                        Bundle bundle = msg.getData();
                        String resultMsg = ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1039)";
                        //-1039 支付失败
                        String pritatixNo = "";
                        String money = "";
                        String currency = "";
                        String payChannel = "";

                        if (bundle != null) {
                            if (!TextUtils.isEmpty(bundle.getString("resultMsg"))) {
                                resultMsg = bundle.getString("resultMsg");
                            }
                            pritatixNo = bundle.getString("pritatixNo");
                            money = bundle.getString("money");
                            currency = bundle.getString("currency");
                            payChannel = bundle.getString("payChannel");
                        }

                        PayBackBean payBackBean = new PayBackBean();
                        payBackBean.setStatus("2");
                        payBackBean.setResultMsg(resultMsg);
                        // payFailNotify 放入的错误码
                        payBackBean.setResultCode(bundle == null ? null : bundle.getString("resultCode"));
                        // 取消-1
                        if ("支付取消".equals(resultMsg) || "用户取消".equals(resultMsg)) {
                            payBackBean.setResultCode("-1");
                        }
                        String payResult = payBackBean.objToStr();
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, payResult);
                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.payCallBack(payResult);
                        }
                        //数数支付
                        ShushuLogHelper.getInstance().payReport(mActivity, "充值失败", pritatixNo, money, currency, payChannel, resultMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1040)", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Logout defaults to status "1" and the localized logout-success text when the
                // bundle has no values.
                case BaseConstantUtil.MSG_LOGOUT:
                    try {
                        Bundle bundle = msg.getData();
                        LoginBackBean loginBackBean = new LoginBackBean();
                        if (bundle == null || TextUtils.isEmpty(bundle.getString("status"))) {
                            loginBackBean.setStatus("1");
                        } else {
                            loginBackBean.setStatus(bundle.getString("status"));
                        }
                        if (bundle == null || TextUtils.isEmpty(bundle.getString("memo"))) {
                            loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                        } else {
                            loginBackBean.setMemo(bundle.getString("memo"));
                        }

                        String resultStringParams = loginBackBean.objToStr();
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultStringParams);

                        ShushuLogHelper.getInstance().userUnset(mActivity);
                        // The device logout report reads the saved sid before the next two lines
                        // blank the uid and sid. Swapping the order would report an empty sid.
                        LtDeviceHelper.getInstance().logoutReportLtDevice(mActivity,SdkConfigManager.getInstanse().getLoginSid());
                        SdkConfigManager.getInstanse().setLoginUid("");
                        SdkConfigManager.getInstanse().setLoginSid(mActivity, "");

                        if (mCallBackService != null) {
                            mCallBackService.logoutCallBack(resultStringParams, mIPritaTixCallback);
                        }

                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.loginOutCallBack(resultStringParams);
                        }
                        // Closes the account center if it is open, so it does not stay up for a
                        // user who has logged out.
                        if (accountCenterDialog != null) {
                            accountCenterDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("注销失败");
                    }
                    break;
                // Quit copies the status from the bundle when present; the multi-parameter quit
                // sends "20" after its exit dialog is confirmed. The dialog stack is cleared
                // before the game is told.
                case BaseConstantUtil.MSG_QUIT:
                    try {
                        Bundle bundle = msg.getData();
                        LoginBackBean loginBackBean = new LoginBackBean();
                        if (bundle == null || TextUtils.isEmpty(bundle.getString("status"))) {
                            loginBackBean.setStatus("1");
                        } else {
                            loginBackBean.setStatus(bundle.getString("status"));
                        }
                        if (bundle == null || TextUtils.isEmpty(bundle.getString("memo"))) {
                            loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                        } else {
                            loginBackBean.setMemo(bundle.getString("memo"));
                        }

                        String resultStringParams = loginBackBean.objToStr();
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultStringParams);

                        DialogStack.getInstance().clear();
                        if (mIPritaTixCallback != null) {
                            mIPritaTixCallback.quitCallBack(resultStringParams);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("");
                    }
                    break;
            }
        }
    };

    /**
     * Sends the joined battery samples as a JSON log report. When LogReportHttpUtils cannot build
     * the base SDK parameters, nothing is sent.
     */
    private void reportPower(Context context, String battery) {

        Map<String, String> powerParams = LogReportHttpUtils.getSDKParams(context, mGame, mGame, mChannelNo);
        if (powerParams == null) {
            return;
        }
        powerParams.put("type", "battery");
        //error 取 battery 代表电池使用
        powerParams.put("error", "battery");
        powerParams.put("battery", battery);

        String jsonParams = new Gson().toJson(powerParams);
        LogReportHttpUtils.doReport(context, SdkConfigManager.getInstanse().getLogmonitorUrl()+LOG_MONITOR_ACTIVATE, jsonParams,mGame);
    }

    /**
     * 失败回调，loginBack返回的status都为2
     */
    private void failCallback(String desc) {
        // Every login failure produced here reaches the game as status "2" with the given memo.
        // Only the game callback is told; mCallBackService is not.
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setStatus("2");
        loginBackBean.setMemo(desc);
        String result = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, result);
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(result);
        }
    }

    /**
     * 更新用户未设置密码登录次数、返回更新前的登录次数
     *
     * @param customer
     * @return
     */
    private int updateLoginNum(UserBean customer) {
        //登录设置密码次数。获取缓存
        Integer num = (Integer) SharedPreferencesUtil.get(mActivity, PritatixConstant.NO_PWD_FILE_NAME,
                customer.getUserId(), 0);
        // The count read before updating is returned. Stored values step 0→1→2→3→4→5 and then wrap
        // to 1. So the returns over successive logins are 0,1,2,3,4,5,1,…,5: the value 5 first
        // comes on the sixth login and then on every fifth after that.
        int result = num;
        if (num < 5) {
            num = num + 1;
        } else {
            //达到5次，重置为1
            num = 1;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "更新未设置密码用户登录的次数：" + num);
        // Counts are kept per user id in the no-password preference file. Clearing that file
        // restarts the cycle at 0.
        SharedPreferencesUtil.put(mActivity, PritatixConstant.NO_PWD_FILE_NAME, customer.getUserId(), num);
        return result;
    }

    /**
     * 校验是否需要人机交互；
     *
     * @param userBean
     * @param isRegister
     * @param isAutoLogin
     * @param onLoginSuccessListener
     */
    private void checkCodeVerify(UserBean userBean, boolean isRegister, boolean isAutoLogin, IOnLoginListener onLoginSuccessListener) {
        try {
            // When isCodeVerify is 1, the verification dialog is shown and the rest of this chain
            // is not called from here.
            if (userBean.getIsCodeVerify() == 1) {
                PritatixUserManager.getInstance().showLoginVerifyDialog(mActivity, userBean, isAutoLogin);
            } else {
                checkAccountDestroy(userBean, isRegister, isAutoLogin, onLoginSuccessListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验账号注销
     *
     * @param userBean
     * @param isRegister
     * @param isAutoLogin
     * @param onLoginSuccessListener
     */
    private void checkAccountDestroy(UserBean userBean, boolean isRegister, boolean isAutoLogin, IOnLoginListener onLoginSuccessListener) {
        try {

            // A destroy status of 1 or 2 shows the destroy dialog first. When the user continues,
            // the tip and status are reset to empty and 0 so dealLoginTip will not show the
            // destroy notice again.
            if (userBean.getUserDestroyStatus() == 1
                    || userBean.getUserDestroyStatus() == 2) {
                PritatixUserManager.getInstance().showDestroyDialog(mActivity, userBean, isAutoLogin, new Callable() {
                    @Override
                    public void call(Object o) {
                        userBean.setDestroyTip("");
                        userBean.setUserDestroyStatus(0);
                        dealLoginSuccess(userBean, isRegister, isAutoLogin, onLoginSuccessListener);
                    }
                });
                return;
            }

            dealLoginSuccess(userBean, isRegister, isAutoLogin, onLoginSuccessListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next step after destroy checks. Guests go to the upgrade prompt, or straight to
     * doAfterLoginSuccess without a welcome bar when visitorRemind is "1". Official-channel users
     * must be real-name verified, and a non-blank reAuthTip forces re-verification. All other
     * users go to the password check.
     */
    private void dealLoginSuccess(UserBean userBean, boolean isRegister, boolean isAutoLogin, IOnLoginListener onLoginSuccessListener) {
        try {
            // Clearing the dialog stack and the account center first keeps earlier login dialogs
            // from sitting over the prompts shown next.
            DialogStack.getInstance().clear();
            if (accountCenterDialog != null) {
                accountCenterDialog.dismiss();
            }

            // A user counts as a guest if the name matches the stored guest name or isFast is
            // already "1". Either way isFast is set to "1" so later callbacks mark the user as a
            // guest.
            if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName())
                    || "1".equals(userBean.getIsFast())) {
                userBean.setIsFast("1");
                //判断是否设置不提示升级游客
                String visitorRemind = PropertiesUtil.getPropertiesValue("visitorRemind");
                if (!TextUtils.isEmpty(visitorRemind) && "1".equals(visitorRemind)) {
                    //不提示游客升级，直接进入游戏
                    doAfterLoginSuccess(userBean, isRegister, false);
                    return;
                }
                PritatixUserManager.getInstance().remindFastRegister(mActivity, onLoginSuccessListener, userBean, isAutoLogin, mHandler);
            } else {
                if (BaseUtil.isOfficial(mChannelNo)) {
                    if ("1".equals(userBean.getRealNameAuth())) {
                        if (PreCheck.isAnyBlank(userBean.getReAuthTip())) {
                            checkIsSetPwd(userBean, isRegister, isAutoLogin);
                        } else {
                            // The final true asks the real-name flow for re-verification, because
                            // reAuthTip is set; the false below is for a user who was never
                            // verified.
                            PritatixUserManager.getInstance().toRealNameAuth(mActivity, onLoginSuccessListener, userBean, isAutoLogin, true);
                        }
                    } else {
                        PritatixUserManager.getInstance().toRealNameAuth(mActivity, onLoginSuccessListener, userBean, isAutoLogin, false);
                    }
                } else {
                    checkIsSetPwd(userBean, isRegister, isAutoLogin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIsSetPwd(final UserBean userBean, final boolean isRegister, final boolean isAutoLogin) {

        //授权登录不需要验证密码
        if (userBean.getLoginMode() == 14) {
            // Mode 14 skips the password check entirely and always shows the welcome bar.
            doAfterLoginSuccess(userBean, isRegister, true);
            return;
        }

        if (userBean.getIsSetPwd() == 1) {
            doAfterLoginSuccess(userBean, isRegister, true);
        } else if (!PreCheck.isAnyBlankOrNull(mAskSetPwd) && "0".equals(mAskSetPwd)) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "已关闭引导设置密码功能");
            doAfterLoginSuccess(userBean, isRegister, true);
        } else {
            // The reminder appears only when the pre-update count is exactly 5; see updateLoginNum
            // for the cycle. Every other count continues the login at once.
            int loginNum = updateLoginNum(userBean);

            //五次未设置密码的登录，引导设置密码
            if (loginNum == 5) {
                PritatixUserManager.getInstance().remindSetPwdAuth(mActivity, new IOnLoginListener() {
                    @Override
                    public void onLogin(String str) {
                        doAfterLoginSuccess(userBean, isRegister, true);
                    }

                    @Override
                    public void onLogout(String str) {
                    }
                }, userBean, isAutoLogin);
            } else {
                doAfterLoginSuccess(userBean, isRegister, true);
            }
        }
    }


    /**
     * 登录后续处理
     *
     * @param userBean
     * @param isRegister
     * @param showWelcomeTip 是否显示欢迎条
     */
    private void doAfterLoginSuccess(final UserBean userBean, final boolean isRegister, final boolean showWelcomeTip) {
        // Runs on the UI thread because it may show the privacy dialog. Game and channel are
        // stamped on the bean before parseLoginBack serializes it, so the result carries the
        // current values.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogStack.getInstance().clear();
                userBean.setGame(mGame);
                userBean.setChannelNo(mChannelNo);
                final String resultStringParams = parseLoginBack(userBean);
                BaseUtil.logDebugMsg(ConstantUtil.TAG, resultStringParams);

                // 判断是否同意过协议,存在继续执行登陆后续动作
                if (!SdkConfigManager.getInstanse().isPrivacyPolicyExist(mActivity, "protocol_exist_file", "protocol_exist_type")) {
                    // The bean's showProtocol value "2" skips the privacy dialog, even if this
                    // device has not stored an agreement.
                    if (!PreCheck.isAnyBlank(userBean.getShowProtocol()) && userBean.getShowProtocol().equals("2")) {
                        finalAfterLoginSuccess(userBean, resultStringParams, isRegister, showWelcomeTip);
                    } else {
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity, true, false);
                        privacyPolicyDialog.show(3, new Callable() {
                            @Override
                            public void call(Object o) {
                                String result = String.valueOf(o);
                                if ("cancel".equals(result)) {
                                    // Declining reports the refusal, then finishes the activity
                                    // and exits the process 500 ms later, once the report's
                                    // callback runs.
                                    SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, false, "2", "1", new Callable() {
                                        @Override
                                        public void call(Object o1) {
                                            mActivity.finish();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    System.exit(0);
                                                }
                                            }, 500L);
                                        }
                                    });
                                } else {
                                    //保存协议同意状态
                                    SdkConfigManager.getInstanse().addAgreePrivacyPolicy(mActivity, "protocol_exist_file", "protocol_exist_type");
                                    finalAfterLoginSuccess(userBean, resultStringParams, isRegister, showWelcomeTip);
                                }
                            }
                        });
                    }
                } else {
                    finalAfterLoginSuccess(userBean, resultStringParams, isRegister, showWelcomeTip);
                }
            }
        });

    }

    /**
     * 登录回调数据格式
     */
    private String parseLoginBack(UserBean userBean) {
        // Returns an empty string if building the bean throws. Callers then pass that empty string
        // on to the game callbacks.
        String resultStringParams = "";
        try {
            AuthLoginBackBean authLoginBackBean = new AuthLoginBackBean();
            authLoginBackBean.setUserId(userBean.getSid());
            authLoginBackBean.setChannelNo(mChannelNo);
            authLoginBackBean.setGame(mGame);
            authLoginBackBean.setUserName(userBean.getUsername());
            authLoginBackBean.setStatus(userBean.getStatus());
            authLoginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
            authLoginBackBean.setStatusCode("0");
            authLoginBackBean.setBind(userBean.getBind());
            authLoginBackBean.setToken(userBean.getToken());
            authLoginBackBean.setTimestamp(userBean.getTimestamp());
            authLoginBackBean.setAdult(userBean.getAdult());
            //设置用户年龄
            authLoginBackBean.setAge(String.valueOf(userBean.getAge()));
            authLoginBackBean.setGuestUpgrade(userBean.getGuestUpgrade());
            //传递 mmid、ddid，mmid 去掉 test_ 前缀
            if (!PreCheck.isAnyBlank(userBean.getMmid())) {
                String aobiMmid = userBean.getMmid();
                // Removes every "test_" in the mmid once it starts with that prefix, e.g.
                // "test_abc" becomes "abc".
                if (aobiMmid.startsWith("test_")) {
                    aobiMmid = aobiMmid.replace("test_", "");
                }
                authLoginBackBean.setMmid(aobiMmid);
            }
            authLoginBackBean.setDdid(userBean.getDdid());
            String registerTime = userBean.getRegistTime();
            // 毫秒时间戳转为秒
            if (!TextUtils.isEmpty(registerTime) && registerTime.matches("^\\d{10,}$")) {
                authLoginBackBean.setRegistTime(String.valueOf(Long.parseLong(registerTime) / 1000));
            }
            authLoginBackBean.setIsGuest(userBean.getIsFast());

            //授权登录数据；
            if (userBean.getLoginMode() == 14) {
                authLoginBackBean.setType("3");
                authLoginBackBean.setFromSid(userBean.getFromSid());
                authLoginBackBean.setToSid(userBean.getToSid());
                authLoginBackBean.setAuthChannelNo(userBean.getAuthChannelNo());
                authLoginBackBean.setAuthCode(userBean.getAuthCode());
                authLoginBackBean.setExpiredDate(userBean.getExpiredDate());
                authLoginBackBean.setZoneIds(userBean.getZoneIds());
                authLoginBackBean.setZoneNames(userBean.getZoneNames());
                //游戏接入成功正常回调；
                authLoginBackBean.setStatus("1");
                //用户id，放入fromsid
                authLoginBackBean.setUserId(userBean.getFromSid());
            }

            resultStringParams = authLoginBackBean.objToStr();
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
            e.printStackTrace();
        }

        return resultStringParams;
    }

    /**
     * 最终登录成功，有公告时先展示公告
     *
     * @param userBean
     * @param resultStringParams
     * @param isRegister
     * @param showWelcomeTip
     */
    private void finalAfterLoginSuccess(UserBean userBean, String resultStringParams, boolean isRegister, boolean showWelcomeTip) {
        // A non-empty noticeId makes checkNotice run first, and loginComplete waits for its
        // callback; otherwise loginComplete runs at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userBean.getNoticeId())) {
                    loginComplete(userBean, resultStringParams, isRegister, showWelcomeTip);
                } else {
                    PritatixUserManager.getInstance().checkNotice(mActivity, userBean, new Callable() {
                        @Override
                        public void call(Object o) {
                            loginComplete(userBean, resultStringParams, isRegister, showWelcomeTip);
                        }
                    });
                }
            }
        });
    }

    /**
     * Final login step, in order: save the user, store uid and sid, make one-time privacy reports,
     * send server and game callbacks, then show warnings, the welcome bar and the login tips, run
     * analytics and device reports, and arm the heartbeat.
     */
    private void loginComplete(UserBean userBean, String resultStringParams, boolean isRegister, boolean showWelcomeTip) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);
                //授权登录不保存登录用户
                if (userBean.getLoginMode() != 14) {
                    PritatixUserManager.getInstance().saveLoginUser(mActivity, userBean);
                }
                SdkConfigManager.getInstanse().setLoginUid(userBean.getUid() + "");
                SdkConfigManager.getInstanse().setLoginSid(mActivity, userBean.getSid() + "");

                // 上报隐私协议同意记录
                if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport(BaseConstantUtil.PRIVACY_RECORD_FILE)) {
                    SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "2", new Callable() {
                        @Override
                        public void call(Object o) {
                            SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord(BaseConstantUtil.PRIVACY_RECORD_FILE);
                        }
                    });
                }

                if (!SdkConfigManager.getInstanse().isPrivacyPolicyReport(BaseConstantUtil.PROTOCOL_RECORD_FILE)) {
                    SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(userBean, isRegister, "1", "1", new Callable() {
                        @Override
                        public void call(Object o) {
                            SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord(BaseConstantUtil.PROTOCOL_RECORD_FILE);
                        }
                    });
                }

                //登录回调
                if (mCallBackService != null) {
                    // The server gets a register callback when the bundle flag said this login
                    // came from registration, and a login callback otherwise.
                    if (isRegister) {
                        mCallBackService.registerCallBack(resultStringParams, mIPritaTixCallback);
                    } else {
                        mCallBackService.loginCallBack(resultStringParams, mIPritaTixCallback);
                    }
                }

                if (mIPritaTixCallback != null) {
                    // The game's copy passes through CommonFilter for this login mode, so it may
                    // differ from the string sent to the server.
                    String callbackResult = CommonFilter.getInstanse().loginCallBackFilter(userBean.getLoginMode(), resultStringParams);
                    mIPritaTixCallback.loginCallBack(callbackResult);
                }

                //密码泄露提醒
                if (userBean.getWarnEndDate() != null) {
                    PritatixUserManager.getInstance().passwordLeakReminder(mActivity, userBean.getUsername(), userBean.getWarnEndDate());
                }
                //显示欢迎条（当前页未销毁时）
                if (showWelcomeTip && !ProgressUtil.isDestroyed(mActivity)) {
                    mWelcomeBar = new WelcomeBar(mActivity);
                    mWelcomeBar.show(userBean);
                }
                //数数登录
                ShushuLogHelper.getInstance().userSet(mActivity, userBean);

                SdkConfigManager.getInstanse().reportAppInfo(mActivity, userBean);

                //sdk登录上报设备信息
                NeDeviceSdkHelper.getInstanse().reportYdDeviceId(mActivity, userBean.getSid(), userBean.getUsername());

                SdkConfigManager.getInstanse().firstLoginLog(mActivity, "12");
                ShushuLogHelper.getInstance().ssLoginResultLog(mActivity, true, userBean.getLoginMode(), "回调成功给游戏");
                SdkConfigManager.getInstanse().reportIpPort(userBean.getSid(), String.valueOf(userBean.getUid()));

                //登录上报设备信息
                LtDeviceHelper.getInstance().loginReportLtDevice(mActivity, userBean.getSid());

                //非授权登录处理账号提示信息
                if (userBean.getLoginMode() != 14) {
                    dealLoginTip(userBean);
                }

                try {
                    // Heartbeats start only when the plug config "hart" has hart set to "2". The
                    // first one waits a random 10 to 59 seconds: nextInt(50) gives 0–49, plus 10,
                    // times 1000, e.g. 23 gives 33000 ms. After that, case 3 repeats every 10
                    // minutes.
                    Map<String, Object> plugParams = SdkConfigManager.getInstanse().getPlugConfig("hart");
                    if (plugParams != null && plugParams.size() > 0) {
                        String harts = (String) plugParams.get("hart");
                        if (!PreCheck.isAnyBlank(harts) && "2".equals(harts)) {
                            Random random = new Random();
                            handler.sendEmptyMessageDelayed(3, (random.nextInt(50) + 10) * 1000);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实名累计、防沉迷等信息 tip
     *
     * @param userBean
     */
    private void dealLoginTip(UserBean userBean) {
        // Shows account tips after login and starts the kick-out timer. The "show_real_name_tip"
        // preference, keyed by sid, records whether this account has already seen the first-login
        // tip.
        try {
            //是否已展示过首次登录提示
            boolean hasShownLoginTip = (boolean) SharedPreferencesUtil.get(mActivity, "show_real_name_tip",
                    userBean.getSid(), false);

            boolean hasUsableTime = false;

            //有可用时长时开启防沉迷倒计时
            if (userBean.getUsableTime() != null && userBean.getUsableTime() > 0) {
                hasUsableTime = true;
                KickOutHelper.getInstance().kickOut(mActivity, userBean.getUsableTime(), new Callable() {
                    @Override
                    public void call(Object o) {
                        //用户仍在登录时踢下线
                        if (PritatixUserManager.getInstance().isUserLogin()) {
                            PritatixSDK.getInstance().logout(null);
                            KickOutHelper.getInstance().showKickDialog(mActivity);
                        }
                    }
                });
            }

            if (hasShownLoginTip) {
                // On later logins a tip dialog with no text is pushed only for a time-limited user
                // or for one with a destroy notice.
                if (hasUsableTime || !TextUtils.isEmpty(userBean.getDestroyTip())) {
                    //有可能第二次登录也有账号注销提示
                    DialogStack.getInstance().push(CommonDialogFactory.getInstance().createLoginTipDialog(mActivity, userBean, ""), mActivity);
                }
                return;
            }

            String tip = "";
            // On first login the text is msg2 for a time-limited user and msg1 otherwise. A value
            // from remote config comes first, with the local string resource used when that is
            // blank.
            if (hasUsableTime) {
                String ltFirstLoginTipMsg2 = SdkConfigManager.getInstanse().getResValue(mActivity, "lt_first_login_tip_msg2");
                if (PreCheck.isAnyBlankOrNull(ltFirstLoginTipMsg2)) {
                    tip = ResUtil.getString(mActivity, "lt_first_login_tip_msg2");
                } else {
                    tip = ltFirstLoginTipMsg2;
                }
            } else {
                String ltFirstLoginTipMsg1 = SdkConfigManager.getInstanse().getResValue(mActivity, "lt_first_login_tip_msg1");
                if (PreCheck.isAnyBlankOrNull(ltFirstLoginTipMsg1)) {
                    tip = ResUtil.getString(mActivity, "lt_first_login_tip_msg1");
                } else {
                    tip = ltFirstLoginTipMsg1;
                }
            }
            DialogStack.getInstance().push(CommonDialogFactory.getInstance().createLoginTipDialog(mActivity, userBean, tip), mActivity);
            //修改标识，不是首次登录
            SharedPreferencesUtil.put(mActivity, "show_real_name_tip", userBean.getSid(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one heartbeat, and only while a user is logged in. The timestamp is in seconds, and
     * the sign is the lowercase MD5 of sid, game, channel, timestamp and SocketHelper.G2() joined
     * in that order, so the server must join them the same way.
     */
    private void reportHart() {
        try {
            if (!PritatixUserManager.getInstance().isUserLogin()) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "heartbeat fail -- no login！！");
                return;
            }

            String sid = PritatixUserManager.getInstance().getLoginUser().getSid();
            Long timestamp = new Date().getTime() / 1000;
            String sign = MD5Util.getMD5(sid + mGame + mChannelNo + timestamp + SocketHelper.G2()).toLowerCase();

            Map<String, Object> param = new HashMap<>();
            param.put("sid", sid);
            param.put("gameCode", mGame);
            param.put("type", "1");
            param.put("channel", mChannelNo);
            param.put("gameType", "1");
            param.put("loginType", "1");
            // Game code "wd" uses a separate device-id reader; every other game uses getImei.
            if ("wd".equals(mGame)) {
                param.put("imei", PhoneUtil.getImeiForWd(mActivity));
            } else {
                param.put("imei", PhoneUtil.getImei(mActivity));
            }
            param.put("timestamp", timestamp);
            param.put("sign", sign);

            String result = HttpUtils.post(SdkConfigManager.getInstanse().getLogmonitorUrl() + AesUtil.decrypt(LOG_MONITOR_ACTIVATE), param);
            // An empty reply is thrown so it lands in the catch below. The failure is only
            // printed; nothing is retried before the next scheduled beat.
            if (result == null || result.isEmpty()) {
                throw new Exception("heartbeat return null！！");
            } else {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "heartbeat request result: " + result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for login status "9". It clears dialogs and stamps game and channel on the bean before
     * opening the activation page with the game's current callback.
     */
    private void dealActivate(UserBean userBean) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogStack.getInstance().clear();
                userBean.setGame(mGame);
                userBean.setChannelNo(mChannelNo);

                activate(mIPritaTixCallback, userBean);
            }
        });
    }

    /**
     * Each of the four backup login and pay URLs is filled only while it is still null, so values
     * already set are kept.
     */
    private void initApi() {
        //获取备用接口域名
        if (SdkConfigManager.getInstanse().getBackupLoginUrl1() == null) {
            SdkConfigManager.getInstanse()
                    .setBackupLoginUrl1(AesUtil.decrypt(""));
        }
        if (SdkConfigManager.getInstanse().getBackupLoginUrl2() == null) {
            SdkConfigManager.getInstanse()
                    .setBackupLoginUrl2(AesUtil.decrypt(""));
        }
        if (SdkConfigManager.getInstanse().getBackupPayUrl1() == null) {
            SdkConfigManager.getInstanse()
                    .setBackupPayUrl1(AesUtil.decrypt(""));
        }
        if (SdkConfigManager.getInstanse().getBackupPayUrl2() == null) {
            SdkConfigManager.getInstanse()
                    .setBackupPayUrl2(AesUtil.decrypt(""));
        }
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback pritaTixCallback, Callable<Boolean> callback) {
        super.initSDK(activity, pritaTixCallback, callback);
        // Building the user helper with mHandler routes all of its login and pay outcomes into
        // mHandler's cases.
        mPritatixSdkUser = new PritatixSdkUser(mActivity, mHandler);
        PritatixUserManager.getInstance().setPritatixSdkUser(mPritatixSdkUser);

        //配置启用("1")则开启电量定时记录上报
        if ("1".equals(SdkConfigManager.getInstanse().getRecordBattery())) {
            // With battery recording on, the current level becomes the first baseline, one sample
            // is taken now and the first hourly check is queued.
            mPowerLastHour = PhoneUtil.getBattery(mActivity) * 100;
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, POWER_TIME_HOUR);
        }

        //补报上报失败的协议日志
        PolicyReportUtil.getInstance().reportFailedPolicyLog(mActivity);
        PolicyReportUtil.getInstance().reportFailedLoginPolicyLog(mActivity);
    }

    /**
     * Called on observable notification. Only non-null config entries replace the field defaults.
     * Init then finishes at once for non-official channels, or after the one-click login plug's
     * callback for official ones. In both paths isServiceInit is set, the game's init callback
     * gets true, and any queued login is replayed.
     */
    @Override
    public void update(Observable o, Object arg) {
        //读取渠道配置
        Map<String, Object> configMaps = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        //支付等级
        if (configMaps.get("payLevel") != null) {
            mPayLevel = String.valueOf(configMaps.get("payLevel"));
        }
        //客服电话
        if (configMaps.get("gmPhoneNum") != null) {
            mGmPhoneNum = String.valueOf(configMaps.get("gmPhoneNum"));
        }
        //是否引导设置密码
        if (configMaps.get("askSetPwd") != null) {
            mAskSetPwd = String.valueOf(configMaps.get("askSetPwd"));
        }

        setGlobalNotificationListener(mGlobalCallback);
        //获取渠道配置
        PritatixUserManager.getInstance().getPritatixConfig(mActivity);
        //设置备用接口域名
        initApi();

        PritatixUserManager.getInstance().setHasFaceAuth(mActivity);
        if (BaseUtil.isOfficial(mChannelNo)) {
            OneClickLoginHelper.initOneClickLoginPlug(mActivity, new Callable() {
                @Override
                public void call(Object o) {
                    isServiceInit = true;
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 完成 sdk版本号为：" + mSdkVersion);
                    if (mCallback != null) {
                        mCallback.call(true);
                    }

                    ShushuLogHelper.getInstance().initReport(mActivity);

                    // A login made before init finished is replayed here with the callback stored
                    // by that call, and the flag is cleared afterwards.
                    if (PritatixService.this.unInitLogin) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "初始化完成时自动执行login");
                        login(mIPritaTixCallback);
                        PritatixService.this.unInitLogin = false;
                    }
                }
            });
        } else {
            isServiceInit = true;
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "回调游戏initSDK 完成 sdk版本号为：" + mSdkVersion);
            if (mCallback != null) {
                mCallback.call(true);
            }
            ShushuLogHelper.getInstance().initReport(mActivity);

            if (this.unInitLogin) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "初始化完成时自动执行login");
                login(mIPritaTixCallback);
                this.unInitLogin = false;
            }
        }
    }

    @Override
    public void getChannelExtInfo(String data, String extKey, Callable<String> callback) {
        super.getChannelExtInfo(data, extKey, callback);
        // For the "adult" key the callback gets a fixed JSON answer with adult "-1", after super
        // has handled the request. Other keys get no answer from this class.
        if ("adult".equals(extKey)) {
            callback.call("{\"adult\":\"-1\"}");
        }
    }

    @Override
    public boolean logout(IPritaTixCallback pritaTixCallback) {
        // Logout clears the stored user at once, but the callbacks run later, when mHandler
        // handles MSG_LOGOUT. The kick-out timer is cancelled, and true is always returned.
        super.logout(pritaTixCallback);
        PritatixUserManager.getInstance().userLogout(mActivity);

        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGOUT);
        KickOutHelper.getInstance().cancelTimer();
        return true;
    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {
        super.fastRegister(callback);
        // A null callback keeps the one already stored, so results still go to the last registered
        // callback.
        if (callback != null) {
            mIPritaTixCallback = callback;
        }

        UserBean guestUserBean = PritatixUserManager.getInstance().loadGuestUser();
        // A stored guest logs in directly, with the guest flag set and auto-login off; otherwise a
        // new guest account is created.
        if (guestUserBean != null) {
            //已有游客账号直接登录
            mPritatixSdkUser.doSdkLogin(guestUserBean, false, true);
        } else {
            //执行游戏注册，创建游客
            mPritatixSdkUser.fastRegister();
        }
    }

    @Override
    public void cloudLogin(String data) {
        super.cloudLogin(data);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 cloudLogin");
        // Unlike login, a cloud login made before init is dropped, not queued. It is also ignored
        // on a fast repeat click or with empty data.
        if (!isServiceInit) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "==============未初始化完成，请稍后重试==============");
            return;
        }

        if (BaseUtil.isFastClick()) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "请勿重复调用cloudtoken");
            return;
        }
        if (PreCheck.isAnyBlankOrNull(data)) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "参数不能为空!!!");
            return;
        }

        // Setting this flag makes openAccountCenter refuse from now on; nothing in this class sets
        // it back to false.
        SharedPreferencesUtil.put(mActivity, PritatixConstant.CLOUD_LOGIN_KEY, true);
        CommonHttpService.cloudLogin(mActivity, data, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                // The result goes to the shared login-result handler as login type 8.
                PritatixUserManager.getInstance().handleLoginResult(mActivity, baseBean, null, 8);
            }
        });
    }

    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {
        super.login(iPritaTixCallback);
        // The callback is stored before the init check, so a login replayed from update answers
        // this caller.
        mIPritaTixCallback = iPritaTixCallback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 login");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isServiceInit) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "==============未初始化完成，请稍后重试==============");
                    PritatixService.this.unInitLogin = true;
                    return;
                }

                if (BaseUtil.isFastClick()) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "请勿重复调用login");
                    return;
                }

                ShushuLogHelper.getInstance().firstLoginReport(mActivity, PritatixService.this.unInitLogin);

                //获取最新登录用户
                UserBean userBean = PritatixUserManager.getInstance().getAutoLoginUser(mActivity);

                // No stored user, or one missing a token or username, goes to the login home page;
                // otherwise that user is logged in automatically.
                if (userBean == null || TextUtils.isEmpty(userBean.getToken())
                        || TextUtils.isEmpty(userBean.getUsername())) {
                    PritatixUserManager.getInstance().showLoginHome(mActivity);
                    SdkConfigManager.getInstanse().firstLoginLog(mActivity, "8");
                } else {
                    //校验是否为游客
                    boolean isGuestUser = false;
                    String userName = userBean.getUsername();
                    // A user is treated as a guest only when the name has exactly 8 characters and
                    // equals the stored guest's name.
                    if (userName.length() == 8) {
                        UserBean guestUserBean = PritatixUserManager.getInstance().loadGuestUser();
                        if (guestUserBean != null && !TextUtils.isEmpty(guestUserBean.getUsername())) {
                            if (userName.equals(guestUserBean.getUsername())) {
                                isGuestUser = true;
                            }
                        }
                    }

                    mPritatixSdkUser.doSdkLogin(userBean, true, isGuestUser);
                }
            }
        });

    }

    @Override
    public void pay(final String data, final IPritaTixCallback callback) {
        super.pay(data, callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 pay");
                    // Checks run in order with failure codes: fast repeat (ignored), no callback
                    // anywhere -1001 (toast only, since there is nobody to notify), empty data
                    // -1002, not logged in -1000, unparsable parameters -1003. Any exception
                    // reports -1000.
                    if (BaseUtil.isFastClick()) {
                        ShushuLogHelper.getInstance().ExLogReport(mActivity, "pay_error", "请勿重复调用pay");
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "请勿重复调用pay");
                        return;
                    }

                    if (callback == null) {
                        if (mIPritaTixCallback == null) {
                            ToastUtils.show(ResUtil.getString(mActivity, "lt_pay_error_msg")
                                    + "(-1001)");
                            BaseUtil.logErrorMsg(ConstantUtil.TAG, "游戏调用 pay传入回调为空");
                            ShushuLogHelper.getInstance().ExLogReport(mActivity, "pay_error", "游戏调用 pay传入回调为空");
                            return;
                        }
                    } else {
                        mIPritaTixCallback = callback;
                    }

                    if (PreCheck.isAnyBlank(data)) {
                        payFailNotify("-1002", ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1002)");
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "游戏调用pay参数为空");
                        return;
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用pay参数：" + data);

                    //检查用户是否登录
                    if (!PritatixUserManager.getInstance().isUserLogin()) {
                        String msg = ResUtil.getString(mActivity, "lt_no_login_msg");
                        payFailNotify("-1000", msg);
                        return;
                    }

                    //处理参数
                    Map<String, Object> payParams = mPritatixSdkUser.getPayParams(data);
                    if (payParams == null || payParams.isEmpty()) {
                        payFailNotify("-1003", ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1003)");
                        return;
                    }

                    //判断游客充值
                    UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
                    boolean isGuestUser = PritatixUserManager.getInstance().isGuestUser(userBean.getUsername());

                    //已实名且非未成年的正式用户直接支付，否则先校验防沉迷额度
                    if (!isGuestUser && "1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())
                            && !"0".equals(PritatixUserManager.getInstance().getLoginUser().getAdult())) {
                        doPay(userBean.getUsername(), payParams);
                    } else {
                        //请求服务端判断额度是否超出上限
                        String url = SdkConfigManager.getInstanse().getPayUrl() + "/sdk/pay!checkUserWallow.action";
                        // The money entry is cast to Integer. A value of any other type throws,
                        // which the catch turns into a -1000 failure.
                        payCheckWallowAccess(userBean, payParams, isGuestUser, (Integer) payParams.get("money"), url, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFailNotify("-1000", ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1000)");
                }
            }
        });
    }

    private void doPay(String username, Map<String, Object> payParams) {
        //支付等级 0不做限制、1限制游客、其他值限制游客和未实名用户
        boolean allowGuest = "0".equals(mPayLevel);
        boolean allowUnAuth = allowGuest || "1".equals(mPayLevel);

        if (!allowGuest && PritatixUserManager.getInstance().isGuestUser(username)) {
            //游客充值提示
            PritatixUserManager.getInstance().remindGuestUserPay(mActivity, mHandler);
            return;
        }

        if (!allowUnAuth && !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())) {
            //实名认证提示
            PritatixUserManager.getInstance().remindUnAuthUserPay(mActivity, mHandler);
            return;
        }

        //支付
        mPritatixSdkUser.doSdkPay(payParams);
    }

    /**
     * 校验防沉迷支付额度，网络不佳时依次改用备用域名
     *
     * @param userBean
     * @param payParams
     * @param isGuestUser
     * @param amount
     * @param url
     * @param urlStatus
     */
    private void payCheckWallowAccess(final UserBean userBean, final Map<String, Object> payParams, final boolean isGuestUser, final int amount, final String url, final int urlStatus) {
        // Asks the server whether the amount is within the wallow limit. urlStatus tracks the
        // host: 0 is the main pay URL, 1 is backup 1, 2 is backup 2. A poor-network reply moves
        // one step along that chain unless payRetry is "2", and after backup 2 the payment fails.
        if (userBean == null) {
            payFailNotify("-1000", ResUtil.getString(mActivity, "lt_no_login_msg"));
            return;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("sid", userBean.getSid());
        params.put("token", userBean.getToken());
        params.put("channelNo", mChannelNo);
        params.put("game", mGame);
        params.put("amount", amount);

        HttpUtilsNew.asyncPostJson(url, params, new Callable<String>() {
            @Override
            public void call(String s) {
                // An empty reply fails with -1004.
                if (PreCheck.isAnyBlank(s)) {
                    payFailNotify("-1004", ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1004)");
                    return;
                }

                if (s.contains("您当前网络不佳，请稍后再试")) {
                    if ("2".equals(SdkConfigManager.getInstanse().getPayRetry())) {
                        //无需备用域名请求
                        payFailNotify(BaseConstantUtil.STATUS_CHECK_WALLOW_ACCESS_PAY_FAIL, s);
                    } else {
                        //需要备用域名请求
                        if (urlStatus == 0) {
                            // The backup URL is made by swapping the main pay URL prefix, so the
                            // path is kept; the second retry swaps the backup-1 prefix in the same
                            // way.
                            String backUrl1 = url.replace(SdkConfigManager.getInstanse().getPayUrl(),
                                    SdkConfigManager.getInstanse().getBackupPayUrl1());
                            payCheckWallowAccess(userBean, payParams, isGuestUser, amount, backUrl1, 1);
                        } else if (urlStatus == 1) {
                            String backUrl2 = url.replace(SdkConfigManager.getInstanse().getBackupPayUrl1(),
                                    SdkConfigManager.getInstanse().getBackupPayUrl2());
                            payCheckWallowAccess(userBean, payParams, isGuestUser, amount, backUrl2, 2);
                        } else {
                            payFailNotify(BaseConstantUtil.STATUS_CHECK_WALLOW_ACCESS_PAY_FAIL, s);
                        }
                    }
                    return;
                }

                BaseBean baseBean = null;
                try {
                    baseBean = JsonUtil.getInstance().fromJson(s, BaseBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (baseBean == null) {
                    payFailNotify(BaseConstantUtil.STATUS_CHECK_WALLOW_ACCESS_PAY_FAIL, ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1004)");
                    return;
                }

                // Status "0" allows payment, but doPay still applies the pay-level checks. Any
                // other status shows the server's message as a wallow reminder.
                if ("0".equals(baseBean.getStatus())) {
                    doPay(userBean.getUsername(), payParams);
                } else {
                    String remindMsg = baseBean.getMessage();
                    PritatixUserManager.getInstance().remindPayWallow(mActivity, remindMsg, isGuestUser, userBean, mHandler);
                }
            }
        });
    }

    /**
     * Posts a pay failure to mHandler, so the game gets a status "2" result with this code and
     * message from the handler's thread.
     */
    public void payFailNotify(String resultCode, String resultMsg) {
        Message msg = mHandler.obtainMessage();
        msg.what = BaseConstantUtil.MSG_PAY_FAIL;
        Bundle data = new Bundle();
        data.putString("resultCode", resultCode);
        data.putString("resultMsg", resultMsg);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean quit(IPritaTixCallback callback) {
        super.quit(callback);
        mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");
        //退出 发送消息 到handler
        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
        return true;
    }

    @Override
    public boolean quit(String gameParams, IPritaTixCallback callback) {
        super.quit(gameParams, callback);
        mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用带拓展字段的 quit 接口");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The quit message is posted only after the dialog confirms. If building or
                    // showing the dialog throws, quit is reported anyway so the game is not left
                    // waiting.
                    ExitDialog exitDialog = new ExitDialog(mActivity, gameParams, new Callable() {
                        @Override
                        public void call(Object o) {
                            //退出 发送消息 到handler
                            mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
                        }
                    });
                    exitDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
                }
            }
        });
        return true;
    }

    @Override
    public boolean quit(boolean isGameExited, String gameParams, IPritaTixCallback callback) {
        super.quit(isGameExited, gameParams, callback);
        mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用带多个参数的 quit 接口");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the game has already exited, quit is reported at once with the default
                    // status. Otherwise it is reported with status "20" after the exit dialog
                    // confirms.
                    if (isGameExited) {
                        //退出 发送消息 到handler
                        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
                    } else {
                        ExitDialog exitDialog = new ExitDialog(mActivity, gameParams, new Callable() {
                            @Override
                            public void call(Object o) {
                                try {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = BaseConstantUtil.MSG_QUIT;
                                    Bundle data = new Bundle();
                                    data.putString("status", "20");
                                    msg.setData(data);
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
                                }
                            }
                        });
                        exitDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
                }
            }
        });

        return true;
    }

    @Override
    public void protocol(IPritaTixCallback callback) {
        super.protocol(callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the protocol page in the SDK web activity with the current user's JSON, or
                // an empty user's.
                openSDKActivity(PritatixConstant.PAGE_URL_PROTOCOL);
            }
        });
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        super.accountCenter(callback);
        openAccountCenter("", callback);
    }

    @Override
    public void accountCenter(String gameParams, IPritaTixCallback callback) {
        super.accountCenter(callback);
        openAccountCenter(gameParams, callback);
    }

    /**
     * Kept so that logout and dealLoginSuccess can close an open account center.
     */
    private AccountCenterDialog accountCenterDialog;

    /**
     * 打开账户中心，gameParams 为账户中心参数
     *
     * @param gameParams
     * @param callback
     */
    private void openAccountCenter(String gameParams, IPritaTixCallback callback) {

        if (mActivity == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开个人中心失败，上下文为空");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The checks run on the UI thread: wait for init, refuse cloud-login sessions,
                    // then take the callback only when it is not null.
                    if (!isServiceInit) {
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "==============未初始化完成，请稍后重试==============");
                        return;
                    }

                    //云游戏登录不支持账号中心
                    Boolean cloudLogin = (Boolean) SharedPreferencesUtil.get(mActivity, PritatixConstant.CLOUD_LOGIN_KEY, false);
                    if (cloudLogin) {
                        ToastUtils.show("功能暂不支持");
                        return;
                    }

                    if (callback != null) {
                        mIPritaTixCallback = callback;
                    }

                    // Guests (isFast "1") get the guest center, other users get a new
                    // AccountCenterDialog, and a caller who is not logged in gets the login home
                    // page.
                    if (PritatixUserManager.getInstance().isUserLogin()) {
                        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();

                        boolean isFastUser = "1".equals(userBean.getIsFast());
                        if (isFastUser) {
                            //游客进入游客中心
                            PritatixUserManager.getInstance().showGuestCenterDialog(mActivity, userBean);
                        } else {
                            accountCenterDialog = new AccountCenterDialog(gameParams, mActivity);
                            accountCenterDialog.show();
                        }
                    } else {
                        PritatixUserManager.getInstance().showLoginHome(mActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void helper(String gameParams1, String gameParams2, String gameParams3, IPritaTixCallback callback) {
        super.helper(gameParams1, gameParams2, gameParams3, callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");

                    // Chooses the customer-help channel from the "lthelper" plug config: kfType
                    // "1" opens ltWebKf, "2" opens sobotWebKf, "3" shows kfUrl as toast text, and
                    // missing config or any other type falls back to toSobot.
                    Map<String, Object> plugParams = SdkConfigManager.getInstanse().getPlugConfig("lthelper");

                    if (plugParams == null || plugParams.size() <= 0) {
                        toSobot();
                        return;
                    }

                    // String.valueOf turns a missing entry into the text "null", which reaches the
                    // switch's default branch unless PreCheck rejects it first.
                    String kfType = String.valueOf(plugParams.get("kfType"));
                    String kfUrl = String.valueOf(plugParams.get("kfUrl"));

                    if (PreCheck.isAnyBlankOrNull(kfType)) {
                        toSobot();
                        return;
                    }

                    switch (kfType) {
                        case "1":
                            //雷霆web客服
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开雷霆web客服页面");
                            ltWebKf(kfUrl, plugParams);
                            break;
                        case "2":
                            //智齿web客服
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开智齿web客服页面");
                            sobotWebKf(kfUrl);
                            break;
                        case "3":
                            // For type "3", kfUrl carries the message shown to the user, not a
                            // link; a blank value becomes an empty toast.
                            kfUrl = PreCheck.isAnyBlankOrNull(kfUrl) ? "" : kfUrl;
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "客服功能已关闭");
                            Toast.makeText(mActivity, kfUrl, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            toSobot();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "客服功能出现异常，请稍后再试~", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void toSobot() {
        // Starts the tool plug only when it is supported and getToolPlug returns an instance;
        // otherwise help does nothing.
        if (PlugManager.getInstance().isPlugSupport("Sobot")) {
            if (PlugManager.getInstance().getToolPlug("Sobot", mActivity) != null) {
                PlugManager.getInstance().getToolPlug("Sobot", mActivity).start(mActivity, null, null);
            }
        }
    }

    private void sobotWebKf(String kfUrl) {
        try {
            if (PreCheck.isAnyBlankOrNull(kfUrl)) {
                kfUrl = AesUtil.decrypt("");
            }

            //游客 uname 为 游戏名 + guest + 设备标识；正式用户为 游戏名 + userId
            String uid = "";
            String unameValue = "";
            UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
            // channelid is "12" except for game code "aobi", which uses "9".
            String channelid = "12";
            if ("aobi".equals(mGame)) {
                channelid = "9";
            }

            if (userBean == null) {
                String id = MD5Util.getMD5(PhoneUtil.getUniqueSerial(mActivity));
                unameValue = mGameName + "guest" + id.substring(id.length() - 10);
            } else {
                unameValue = mGameName + userBean.getUserId();
                uid = userBean.getUserId();
            }

            // Only the name is URL-encoded; the channel id and partner id go into the query as
            // they are.
            String extInfo = String.format("sysnum=%s&channelid=%s&uname=%s&partnerid=%s", "", channelid, URLEncoder.encode(unameValue, "UTF-8"), uid);

            String params = kfUrl + "?" + extInfo;
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开智齿web客服页面：" + params);
            Uri uri = Uri.parse(params);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The page opens through ACTION_VIEW in whatever app handles the link. NEW_TASK starts
            // it in a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ltWebKf(String kfUrl, Map<String, Object> plugParams) {
        try {
            //loginUseWebCustomer 为 0 时未登录也可使用web客服，否则需先登录
            String loginUseWebCustomer = String.valueOf(plugParams.get("loginUseWebCustomer"));
            // loginUseWebCustomer "0" allows help without login; any other value, including a
            // missing one, requires a logged-in user.
            boolean isAllowLoginWebKf = PreCheck.isAnyBlankOrNull(loginUseWebCustomer) ? false : "0".equals(loginUseWebCustomer);

            if (!isAllowLoginWebKf && !PritatixUserManager.getInstance().isUserLogin()) {
                String msg = "请先登录雷霆账号再发起咨询~";
                ToastUtils.show(msg);
                return;
            }

            String token = "";
            String gameSid = "";
            String extInfo = "";
            UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
            if (userBean != null) {
                token = userBean.getToken();
                gameSid = userBean.getSid();
                extInfo = userBean.objToStr();
            }

            if (PreCheck.isAnyBlankOrNull(kfUrl)) {
                kfUrl = AesUtil.decrypt("");
            }

            String extparms = "token=%s&game=%s&channelNo=%s&gameSid=%s&extInfo=%s";
            // The extInfo query slot is always left empty. The full user JSON is passed
            // separately, as openSDKActivity's extInfo argument.
            String params = String.format(extparms, token, mGame, mChannelNo, gameSid, "");

            BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开雷霆web客服页面：" + kfUrl);
            openSDKActivity(BaseObject.class.getName(), kfUrl + "?" + params, extInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {
        super.switchAccount(callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 switchAccount 接口");
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching logs out, which posts MSG_LOGOUT to the game, then shows the login
                // home page right away.
                logout(mIPritaTixCallback);
                PritatixUserManager.getInstance().showLoginHome(mActivity);
            }
        });
    }

    @Override
    public void switchAccount(String type, IPritaTixCallback callback) {
        super.switchAccount(type, callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 switchAccount 接口 type为" + type);
        if (callback != null) {
            mIPritaTixCallback = callback;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logout(mIPritaTixCallback);

                // A blank type or "0" only logs out. Any other type opens the login home page for
                // that type.
                if (PreCheck.isAllBlankOrNull(type) || "0".equals(type)) {
                    return;
                }
                PritatixUserManager.getInstance().showLoginHome(type, mActivity);
            }
        });
    }

    @Override
    public void activate(final IPritaTixCallback callback) {
        super.activate(callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用 activate 接口");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserBean userBean = PritatixUserManager.getInstance().getLoginUser();

                // One ActivateDialog is created and reused, so it keeps the callback from the call
                // that created it; later calls only replace the user.
                if (activateDialog == null) {
                    activateDialog = new ActivateDialog(mActivity, callback);
                }
                activateDialog.setUserBean(userBean);
                activateDialog.showActivatePage();
            }
        });
    }

    /**
     * SDK-side entry used by dealActivate. It differs from the game-facing activate in taking the
     * user directly and logging a page view.
     */
    public void activate(final IPritaTixCallback callback, final UserBean userBean) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "sdk 调用 activate 接口");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activateDialog == null) {
                    activateDialog = new ActivateDialog(mActivity, callback);
                }
                activateDialog.setUserBean(userBean);
                activateDialog.showActivatePage();
                //数数
                ShushuLogHelper.getInstance().viewReport(mActivity, "激活码", "");
            }
        });
    }

    private ActivateDialog activateDialog;

    @Override
    public void createRoleReport(String createRoleInformation, IPritaTixCallback callback) {
        super.createRoleReport(createRoleInformation, callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + createRoleInformation);

        // Role-creation events are reported only for channel number 310002.
        if ("310002".equals(mChannelNo)) {
            eventReport("Kochava", "CreateRole", createRoleInformation);
        }
    }

    @Override
    public void levelUpReport(String levelUpInformation, IPritaTixCallback callback) {
        super.levelUpReport(levelUpInformation, callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + levelUpInformation);

        try {
            // Only channel 310002 reports level-ups. The plug under the key compared below gets
            // every level-up as "levelup" with the raw JSON. Other plugs only hear milestone
            // levels 10, 25, 35, 60, 65, 80, 100 and 120, as "Lv" + level: roleLevel 35 sends
            // "Lv35", and 36 sends nothing.
            if (!"310002".equals(mChannelNo)) {
                return;
            }

            Map<String, MonitorPlug> monitorPlugMap = PlugManager.getInstance().getMonitorPlugs();
            JSONObject jsonObject = new JSONObject(levelUpInformation);

            for (Map.Entry<String, MonitorPlug> entry : monitorPlugMap.entrySet()) {
                MonitorPlug monitorPlug = entry.getValue();
                if (monitorPlug == null) {
                    continue;
                }

                if ("Kochava".equals(entry.getKey())) {
                    monitorPlug.eventReport("levelup", levelUpInformation);
                    continue;
                }
                int[] levels = new int[]{10, 25, 35, 60, 65, 80, 100, 120};
                boolean isLevelUp = false;
                for (int i = 0; i < levels.length; i++) {
                    int level = levels[i];
                    // A non-numeric roleLevel makes Integer.valueOf throw. The catch below then
                    // ends the loop, and the remaining plugs are skipped.
                    if (level == Integer.valueOf(jsonObject.optString("roleLevel"))) {
                        isLevelUp = true;
                        break;
                    }
                }

                if (!isLevelUp) {
                    continue;
                }

                monitorPlug.eventReport("Lv" + jsonObject.optString("roleLevel"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开sdk中间层Activity
     * 默认取当前登录用户，未登录时使用空用户
     */
    private void openSDKActivity(String params) {

        // Without a logged-in user, an empty UserBean is serialized, so the page always receives
        // some user JSON.
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        if (userBean == null) {
            userBean = new UserBean();
        }

        openSDKActivity(userBean.objToStr(), params);
    }

    private void openSDKActivity(String extInfo, String url) {
        // The page address is the account base URL + PAGE + the given path, opened in the SDK web
        // activity.
        String params = SdkConfigManager.getInstanse().getAccountUrl()
                + BaseConstantUtil.PAGE + url;
        openSDKActivity(BaseObject.class.getName(), params, extInfo, null);
    }

    @Override
    public void loginNotify(String data) {

        try {
            // Returns early until initSDK has created the user helper.
            if (mPritatixSdkUser == null) {
                return;
            }

            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(data, UserBean.class);

            // Null parsed data reports a data-parse failure with login type 4. A success status
            // goes through the normal success path, with auto-login and register off. Any other
            // status fails with that status code, and the cached user bean is cleared.
            if (userBean == null) {
                String resultCode = String.valueOf(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION);
                String message = ResUtil.getString(mActivity, "lt_data_format_msg");
                mPritatixSdkUser.loginFailNotify(resultCode, message, false, 4);
            } else if (BaseConstantUtil.STATUS_SUCCESS.equals(userBean.getStatus())) {
                mPritatixSdkUser.loginSuccessNotify(userBean, false, false);
            } else {
                String resultCode = userBean.getStatus();
                mPritatixSdkUser.loginFailNotify(resultCode, "登录失败", false, userBean.getLoginMode());
                PritatixUserManager.getInstance().setUserBean(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHelpPage() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pushes the help dialog with the phone number from config, or the placeholder if
                // config had none.
                DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpTelDialog(mActivity, mGmPhoneNum), mActivity);
            }
        });

    }

    /**
     * 生命周期
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 仅渠道支付时转发支付结果
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            // Results go to the pay module only in channel-pay-only mode, and before super sees
            // them.
            PritatixPay.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStart();
        }
    }

    @Override
    public void onDestroy() {
        // Clears all three timers and drops handler, so no battery or heartbeat work runs after
        // destroy.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler = null;
        }

        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onDestroy();
        }
        // removeCallbacksAndMessages(null) drops every pending result, so login, pay or quit
        // outcomes still queued are never delivered.
        if (mHandler != null) {
            //清除未处理的消息
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStop();
        }

        // The welcome bar is dismissed whenever the activity stops, so it never outlives the
        // visible screen.
        if (mWelcomeBar != null) {
            mWelcomeBar.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onRestart();
        }
    }

}
