/*
 * Drives the user-side account and payment flows for one Activity and reports their results to a
 * single Handler. Login entry points build or take a UserBean, call the matching CommonHttpService
 * request and hand each response to PritatixUserManager.handleLoginResult with a numeric login
 * type. Outcomes reach the game only as Handler messages: the success, fail, quit and pay-result
 * what-codes from BaseConstantUtil, with details in a Bundle. Payment first turns the game's JSON
 * into a parameter map in getPayParams, then runs PritatixPay and maps its callback and pay info
 * into messages. Failures in the helper requests surface as toasts.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.PayLoginBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PritatixSdkUser {
    /**
     * Used for resources, toasts and every CommonHttpService call; results are still delivered
     * through mHandler, not to this Activity directly.
     */
    private Activity mActivity;
    /**
     * Sole channel back to the game: every notify method builds its Message from this Handler.
     */
    private Handler mHandler;

    public PritatixSdkUser(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
    }

    public void doSdkLogin(final String username, final String userpwd) {
        try {
            // Either value being blank or null fails at once with code "-2006" as a normal (type
            // 4) login, before any request is made.
            if (PreCheck.isAnyBlankOrNull(username, userpwd)) {
                loginFailNotify("-2006",
                        "登录失败，请重试(-2006)", false, 4);
                return;
            }
            final UserBean user = new UserBean();
            user.setUsername(username.trim());
            // The password is trimmed and then encrypted, so the plain text is never stored on the
            // UserBean.
            String encPwd = DesUtil.encrypt(userpwd.trim());
            // An empty ciphertext means encryption failed; the fail message then carries status
            // "-3".
            if (TextUtils.isEmpty(encPwd)) {
                loginFailNotify(String.valueOf(PritatixConstant.EXCEPTION_STATUS), ResUtil.getString(mActivity, "lt_encrypt_fail_msg"), false, 4);
                return;
            } else {
                user.setUserpwd(encPwd);
            }
            // Hands off to the overload as a manual, non-username login, so a password checkLogin
            // is never used here.
            doSdkLogin(user, false, false);

        } catch (Exception e) {
            e.printStackTrace();
            loginFailNotify("-2007",
                    "登录失败，请重试(-2007)", false, 4);
        }
    }

    /**
     * Picks the request by isAutoLogin: a stored-session check for auto login, a username and
     * password login otherwise; both responses go to handleLoginResult with type 5 or 4.
     */
    public void doSdkLogin(
            UserBean userBean, boolean isAutoLogin, boolean isUsernameLogin) {
        // 自动登录类型为 5，普通登录为 4
        final int loginType = isAutoLogin ? 5 : 4;
        // A null bean is reported with the already chosen type, so an auto login fails as type 5.
        if (userBean == null) {
            loginFailNotify("-2008",
                    "登录失败，请重试(-2008)", false, loginType);
            return;
        }

        if (isAutoLogin) {
            try {
                // The uid is recorded before the check request is sent; if this throws, the error
                // is only printed and the check still runs. A null uid becomes the string "null"
                // through concatenation.
                SdkConfigManager.getInstanse().setLoginUid(userBean.getUid()+"");
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonHttpService.checkLogin(mActivity, userBean, isUsernameLogin, new Callable<BaseBean>() {
                @Override
                public void call(BaseBean response) {
                    PritatixUserManager.getInstance().handleLoginResult(mActivity,
                            response, userBean, loginType);
                }
            });
        } else {
            CommonHttpService.userNamePwdLogin(mActivity, userBean, isUsernameLogin, new Callable<BaseBean>() {
                @Override
                public void call(BaseBean response) {
                    PritatixUserManager.getInstance().handleLoginResult(mActivity,
                            response, userBean, loginType);
                }
            });
        }
    }

    public void realNameLogin(final UserBean user) {
        try {
            SdkConfigManager.getInstanse().setLoginUid(user.getUid()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same stored-session check as auto login, but never as a username login and reported as
        // login type 6.
        CommonHttpService.checkLogin(mActivity, user, false, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean response) {
                PritatixUserManager.getInstance().handleLoginResult(mActivity,
                        response, user, 6);
            }
        });
    }

    /**
     * 一键登录
     */
    public void verifyOneClickLogin(final Activity activity, final String token, Map params) {
        // The response has no UserBean of its own, so null is passed and handleLoginResult works
        // from the response alone; the result is tied to mActivity, not to the activity argument
        // used for the request.
        CommonHttpService.verifyOneClickLogin(activity, token, params, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean response) {
                PritatixUserManager.getInstance().handleLoginResult(mActivity,
                        response, null, 1);
            }
        });
    }

    /**
     * Forces a payment before login: the amount and message from payLoginJson are paid through
     * PritatixPay, and only a successful payment goes on to doSdkLogin.
     */
    public void payLogin(final String payLoginJson, final UserBean user, final boolean isAutoLogin) {
        PayLoginBean payLoginBean = new Gson().fromJson(payLoginJson, PayLoginBean.class);
        try {
            // The game, username, amount and message are packed into one JSON object, since
            // getPayParams takes the game's parameters as a JSON string.
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("game", user.getGame());
            paramsObj.put("username", user.getUsername());
            paramsObj.put("money", payLoginBean.getAmount());
            paramsObj.put("isPayLogin", payLoginBean.getMsg());
            PritatixPay.getInstance().pay(mActivity,
                    getPayParams(paramsObj.toString()), new IPayCallback() {
                        @Override
                        public void success() {
                            // Only this path logs in; it reuses the same user and auto flag, as a
                            // non-username login.
                            doSdkLogin(user, isAutoLogin, false);
                        }

                        @Override
                        public void fail(String error) {
                            // Fails with the NOTPAY status and the user's own login mode as the
                            // login type, not 4 or 5.
                            loginFailNotify(BaseConstantUtil.NOTPAY, ResUtil.getString(mActivity, "lt_pay_login_fail"),
                                    isAutoLogin, user.getLoginMode());
                        }
                    });
        } catch (Exception e) {
            // A failure while building the JSON or starting the payment is reported the same way
            // as a declined payment.
            loginFailNotify(BaseConstantUtil.NOTPAY, ResUtil.getString(mActivity, "lt_pay_login_fail")
                    , isAutoLogin, user.getLoginMode());
        }
    }

    /**
     * The user goes in msg.obj and the two flags in the Bundle as "isRegister" and "isAuto", so
     * the Handler must read both to tell the cases apart.
     */
    public void loginSuccessNotify(UserBean user, boolean isRegister, boolean isAutoLogin) {
        try {
            Message msg = mHandler.obtainMessage();
            msg.obj = user;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegister", isRegister);
            bundle.putBoolean("isAuto", isAutoLogin);
            msg.setData(bundle);
            msg.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            // If the Handler is missing or sending throws, the player only sees toast code -2009
            // and the game gets no message.
            e.printStackTrace();
            ToastUtils.show("登录失败，请重试(-2009)");
        }
    }

    /**
     * Fail messages carry only Bundle fields, "status", "memo", "isAuto" and "loginType", and no
     * user object.
     */
    public void loginFailNotify(String status, String msg, boolean isAutoLogin, int loginType) {
        try {
            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("memo", msg);
            bundle.putBoolean("isAuto", isAutoLogin);
            bundle.putInt("loginType", loginType);
            message.what = BaseConstantUtil.MSG_LOGIN_FAIL;
            message.setData(bundle);
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("登录失败，请重试(-2010)");
        }
    }

    /**
     * SDK 主动触发调用游戏退出接口
     */
    public void quitNotify() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "sdk主动回调退出接口");
        // An empty message with only the quit what-code; the game decides what to do with it.
        mHandler.sendEmptyMessage(BaseConstantUtil.MSG_QUIT);
    }

    public void fastRegister() {
        // Guest registration counts as a login: its response goes through handleLoginResult as
        // type 9 with no UserBean.
        CommonHttpService.guestRegister(mActivity, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean response) {
                PritatixUserManager.getInstance().handleLoginResult(mActivity, response
                        , null, 9);
            }
        });
    }

    /**
     * 支付
     */
    public void doSdkPay(Map<String, Object> payParams) {
        // Authorization parameters are added to the caller's map in place, and only when the
        // logged-in user has login mode 14.
        try {
            final UserBean user = PritatixUserManager.getInstance().getLoginUser();
            if (user != null && user.getLoginMode() == 14) {
                payParams.put("loginMode", user.getLoginMode());
                payParams.put("authCode", user.getAuthCode());
                payParams.put("sid", user.getFromSid());
                payParams.put("toSid", user.getToSid());
                payParams.put("token", user.getToken());
                payParams.put("authChannelNo", user.getAuthChannelNo());
            }
        } catch (Exception e) {
            // Failing to add these fields aborts the payment: the player sees code -1047 and the
            // error is reported, but the Handler gets no pay message.
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "授权登录支付参数组装失败！");
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1047)", Toast.LENGTH_SHORT).show();
            ShushuLogHelper.getInstance().ExLogReport(mActivity, "pay_error", "充值失败(-1047)" + e.getCause());
            e.printStackTrace();
            return;
        }
        // The success and fail callbacks both read PritatixPay's stored pay info to fill the
        // result message.
        PritatixPay.getInstance().pay(mActivity, payParams, new IPayCallback() {

            @Override
            public void success() {
                // 充值成功
                try {
                    Map<String, Object> map = PritatixPay.getInstance()
                            .getPayInfo();
                    Message message = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // A success callback with no pay info is still reported to the game as a pay
                    // failure with code -1037.
                    if (map == null || map.isEmpty()) {
                        message.what = BaseConstantUtil.MSG_PAY_FAIL;
                        bundle.putString("resultMsg",
                                ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1037)");
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        return;
                    }
                    message.what = BaseConstantUtil.MSG_PAY_SUCCESS;
                    // String.valueOf turns a missing key into the text "null", so a field absent
                    // from the pay info arrives in the Bundle as "null", never as a null value.
                    bundle.putString("pritatixNo", String.valueOf(map.get("pritatixNo")));
                    bundle.putString("money", String.valueOf(map.get("money")));
                    bundle.putString("currency", String.valueOf(map.get("currency")));
                    bundle.putString("payChannel", String.valueOf(map.get("chargeChannel")));
                    // Report data is a JSON string of four fields; the "userId" entry is taken
                    // from the pay info's "sid" key.
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("chargeChannel", String.valueOf(map.get("chargeChannel")));
                    dataMap.put("productName", String.valueOf(map.get("productName")));
                    dataMap.put("productId", String.valueOf(map.get("productId")));
                    dataMap.put("userId", String.valueOf(map.get("sid")));
                    String reportData = new Gson().toJson(dataMap);
                    bundle.putString("reportData", reportData);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Once the payment succeeded, an error while building the message shows
                    // "recharge completed" code -1038 and sends no Handler message.
                    Toast.makeText(mActivity, "充值已完成(-1038)", Toast.LENGTH_SHORT).show();
                    ShushuLogHelper.getInstance().ExLogReport(mActivity, "pay_error", "充值已完成(-1038)");
                }
            }

            @Override
            public void fail(String error) {
                // 充值失败
                try {
                    Map<String, Object> map = PritatixPay.getInstance().getPayInfo();
                    Message message = mHandler.obtainMessage();
                    message.what = BaseConstantUtil.MSG_PAY_FAIL;
                    Bundle bundle = new Bundle();
                    // Order fields are added only when pay info exists; "resultMsg" is always set
                    // from the error text.
                    if (map != null && !map.isEmpty()) {
                        bundle.putString("pritatixNo",
                                String.valueOf(map.get("pritatixNo")));
                        bundle.putString("money", String.valueOf(map.get("money")));
                        bundle.putString("currency", String.valueOf(map.get("currency")));
                        bundle.putString("payChannel",
                                String.valueOf(map.get("chargeChannel")));
                    }
                    bundle.putString("resultMsg", error);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failing to build the fail message shows code -1036 as a toast, and again no
                    // Handler message is sent.
                    Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg") + "(-1036)", Toast.LENGTH_SHORT).show();
                    ShushuLogHelper.getInstance().ExLogReport(mActivity,
                            "pay_error", "充值失败(-1036)");
                }
            }
        });
    }

    /**
     * 构建支付参数
     *
     * @param payParamsJson 游戏传入的支付参数 JSON
     * @return 支付参数，构建失败时为 null
     */
    public Map<String, Object> getPayParams(String payParamsJson) {
        // Turns the game's JSON into PritatixPay's parameter map: device, channel and game values,
        // a product name, an MD5 signature, a cookie, and the game's order fields renamed.
        Map<String, Object> custom;
        Map<String, Object> payParams = null;
        try {
            custom = JsonUtil.getInstance().fromJson(payParamsJson, Map.class);
            String channel = SdkConfigManager.getInstanse().getChannelNo();
            payParams = new HashMap<>();
            String game = SdkConfigManager.getInstanse().getGame();
            payParams.put("channelNo", channel);
            payParams.put("game", game);
            payParams.put("imei", PhoneUtil.getImei(mActivity));
            payParams.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
            payParams.put("apkSize", ApkUtil.getApkSize(mActivity));
            // Game "wd" always gets its fixed product name, whatever the game passed; other games
            // fall back to a resource string when productName is missing or an empty string.
            if ("wd".equals(game)) {
                payParams.put("productName", "金元宝");
            } else {
                Object productName = custom.get("productName");
                if (productName == null || "".equals(productName)) {
                    payParams.put("productName",
                            ResUtil.getString(mActivity, ResId.string.lt_product_name));
                } else {
                    payParams.put("productName", productName);
                }
            }
            // The signature joins channel, game, orderId and money with "#" before any change to
            // money; for example "c1", "g", "o9" and 6.5 give "c1#g#o9#6.5#" followed by G_1, then
            // hashed with MD5.
            String sign = channel + "#" + game + "#" + custom.get("orderId")
                    + "#" + custom.get("money") + "#" + BaseConstantUtil.G_1;
            payParams.put("sign", MD5Util.getMD5(sign));

            // The cookie is also built from the money value as passed in, so it matches the
            // signature and not the truncated amount below.
            String cookie = CookieUtil.createPayCookie(
                    String.valueOf(custom.get("userId")),
                    game,
                    String.valueOf(custom.get("money")));
            payParams.put("cookie", cookie);
            // Money is turned to an integer by truncation: "6.5" parses to 6.5 and becomes 6, so
            // "amount" and "money" in the result carry 6. A missing or non-numeric value throws
            // here and the method returns null.
            custom.put("money",
                    Double.valueOf(String.valueOf(custom.get("money"))).intValue());
            // The null check comes before String.valueOf so an absent currency becomes "CNY" and
            // not "null"; a blank value is replaced by "CNY" on the next line too.
            String currency = custom.get("currency") != null ? String.valueOf(custom.get("currency")) : "CNY";
            currency = PreCheck.isAnyBlankOrNull(currency) ? "CNY" : currency;
            String userName;
            // A logged-in user supplies both the token and the username; without one no token is
            // added and the username comes from the game's JSON, turning into "null" if absent.
            UserBean user = PritatixUserManager.getInstance().getLoginUser();
            if (user != null) {
                payParams.put("token", user.getToken());
                userName = user.getUsername();
            } else {
                userName = String.valueOf(custom.get("username"));
            }
            payParams.put("username", userName);
            // Game field names are mapped to the payment's names here, such as userId to sid,
            // orderId to gameOrderNo, zoneId to gameArea and notifyUri to notifyUrl.
            payParams.put("sid", custom.get("userId"));
            payParams.put("roleId", custom.get("roleId"));
            payParams.put("amount", custom.get("money"));
            payParams.put("money", custom.get("money"));
            payParams.put("currency", currency);
            payParams.put("gameOrderNo", custom.get("orderId"));
            payParams.put("gameArea", custom.get("zoneId"));
            payParams.put("notifyUrl", custom.get("notifyUri"));
            payParams.put("extInfo", custom.get("extInfo"));
            payParams.put("showGameArea", custom.get("showGameArea"));
            payParams.put("productId", custom.get("productId"));
            payParams.put("pageMode", custom.get("pageMode"));
            payParams.put("isPayLogin", custom.get("isPayLogin"));
            return payParams;
        } catch (Exception e) {
            e.printStackTrace();
            ShushuLogHelper.getInstance().ExLogReport(mActivity,
                    "pay_error", e.getMessage());
            return null;
        }
    }

    /**
     * Writes updateTime, version and sign into the caller's own map, then posts it as a single
     * form field holding the map as JSON.
     */
    public void reportPrivacyPolicyPermission(Map<String, String> inParams, final Callable callable) {
        String now = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        inParams.put("updateTime", now);
        inParams.put("version", "1.0");
        // The signature is the MD5 of the same timestamp placed in updateTime followed by a fixed
        // suffix, so the two values must come from one call.
        String sign = now + "lt_report_log";
        inParams.put("sign", MD5Util.getMD5(sign));
        String params = String.format("params=%s", ObjectUtil.toJson(inParams));
        String url = SdkConfigManager.getInstanse().getLogmonitorUrl() + "/api/log_report!gdprAgreeLog.action";
        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String response) {
                // A blank response, a non-success status, a parse error and success all end with
                // callable.call(null), so the callback marks only that the request finished, not
                // how it went.
                if (PreCheck.isAnyBlank(response)) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    if (callable != null) {
                        callable.call(null);
                    }
                    return;
                }
                try {
                    BaseBean baseJson = JsonUtil.getInstance().fromJson(response, BaseBean.class);
                    if (baseJson != null && BaseConstantUtil.SUCCESS.equals(baseJson.getStatus())) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
                    } else {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
                    }
                    if (callable != null) {
                        callable.call(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callable != null) {
                        callable.call(null);
                    }
                }
            }
        });

    }

    /**
     * Requests cancellation of an account deletion for the given user; the callable gets true only
     * on status 0.
     */
    public void cancelDestroy(UserBean user, final Callable<Boolean> callable) {
        try {
            CommonHttpService.cancelDestroy(mActivity, user, new Callable<BaseBean>() {
                @Override
                public void call(BaseBean response) {
                    try {
                        // A status that is not a number throws here, so it is handled as an
                        // unreadable response with a toast.
                        int status = Integer.parseInt(response.getStatus());
                        if (status == PritatixConstant.SUCCESS_STATUS) {
                            callable.call(true);
                        } else {
                            // For a non-zero status the server message is shown, or a default text
                            // with the status number when the message is blank; the callable is
                            // not called in this case.
                            String msg = response.getMessage();
                            ToastUtils.show(PreCheck.isAnyBlankOrNull(msg)
                                    ? "取消注销账号失败(" + status + ")" : msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("处理服务端返回结果异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("请求服务端取消注销接口异常");
        }
    }

    /**
     * On status 0 a "code sent" toast is shown before callable.call(true); any other status only
     * shows the server message or a default with the status code.
     */
    public void sendLoginVerifyCode(String username, final Callable<Boolean> callable) {
        CommonHttpService.sendLoginVerifyCode(mActivity, username, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean response) {
                try {
                    int status = Integer.parseInt(response.getStatus());
                    if (status == PritatixConstant.SUCCESS_STATUS) {
                        ToastUtils.show("验证码已发送");
                        callable.call(true);
                    } else {
                        String msg = response.getMessage();
                        ToastUtils.show(PreCheck.isAnyBlankOrNull(msg)
                                ? "发送验证失败(" + status + ")" : msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("处理发送验证码结果异常");
                }
            }
        });
    }

    /**
     * Sends the user's name and stored login-verify access value together with the code, and hands
     * the response to handleLoginResult as login type 15.
     */
    public void loginVerifyCode(final UserBean user, String verifyCode) {
        CommonHttpService.loginVerifyCode(mActivity, user.getUsername(),
                user.getLoginVerifyAccess(), verifyCode, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean response) {
                        PritatixUserManager.getInstance().handleLoginResult(mActivity,
                                response, user, 15);
                    }
                });
    }
}
