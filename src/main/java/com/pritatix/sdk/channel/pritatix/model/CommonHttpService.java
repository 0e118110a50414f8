/*
 * Builds request parameters for account operations (password, session, SMS-code and one-click
 * login, guest registration and upgrade, SMS codes, password changes, phone and ID-card binding,
 * guardian details, notices) and posts them asynchronously. Most calls go through one of two
 * dispatchers. startRequestTask posts JSON, shows a Toast on any failure and calls back only with
 * a parsed BaseBean. loginRequestTask fails over across backup login hosts when the body carries
 * the poor-network phrase, and reports other failures as a null or status "-1" bean. Both
 * AES-decrypt a non-blank data field before the callback sees it; authLogin and
 * toggleShowAuthLogin send their own requests and report every outcome through callBackFailed or
 * callBackBoolean.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state: every member is static, so each call builds a fresh parameter map and
 * reads shared settings from the SdkConfigManager and PritatixUserManager singletons.
 */
public class CommonHttpService {

    /**
     * Server status values kept as ints; STATUS_HAVE_BINGED and STATUS_SUCCESS further down are
     * Strings, and this file itself writes BaseBean status as a String ("-1"), so comparisons must
     * match the type of each constant.
     */
    public static final int NEED_FACE_AUTH = 10026;  //需要人脸识别
    public static final int NEED_FILL_PARENT_INFO = 70027;
    public static final int UPGRADE_LOGIN_FAIL = 10024; //登录过期升级登录失败
    public static final int STATUS_LOGIN_MT = 70023;  //预授权绑定登录
    public static final String TAP_LOGIN_URL_ENCRYPT = "";
    /**
     * Used in toggleShowAuthLogin, where it is passed through AesUtil.decrypt only when the server
     * config gives no "showAuthLogin" URL; AUTH_LOGIN_URL is always decrypted in authLogin and
     * appended to the login host.
     */
    public static final String SHOW_AUTH_LOGIN_URL = ""; //AES加密
    public static final String AUTH_LOGIN_URL = ""; //AES加密
    public static final int STATUS_IP_LIMIT = 70005; //IP限制
    public static final int STATUS_PWD_ERROR = 10001;  //密码错误
    public static final int STATUS_GO_LOGIN_PAGE = 10004;  //跳转登录页面
    public static final int STATUS_NEED_PAY = 10019; //支付验证码
    public static final int STATUS_NEED_ACTIVATE = 9;  //需要人工激活

    /**
     * Same value as STATUS_SUCCESS but as an int, for code that has already parsed the status.
     */
    public static final int NEW_STATUS_SUCCESS = 0;
    public static final String SMS_TYPE_MO = "mo";
    public static final String SMS_TYPE_MT = "mt";
    public static final String STATUS_HAVE_BINGED = "10011";
    public static final String STATUS_SUCCESS = "0";

    /**
     * Relative paths; each call site appends one to a base taken from SdkConfigManager: the login,
     * account or help host. Paths sent through loginRequestTask must sit under getLoginUrl,
     * because its failover swaps that exact prefix for a backup host.
     */
    private static final String CHECK_LOGIN_URL = "/sdk/check_login.do";                  //校验登录态地址
    public static final String LT_CHECK_PAY_WALLOW = "/sdk/pay!checkUserWallow.action";   //校验未成年充值登录态地址
    private static final String USERNAME_PWD_LOGIN_URL = "/sdk/login.do";                  //账号密码登录地址
    private static final String PHONE_CODE_LOGIN_URL = "/sdk/code_login.do";               //手机验证码登录地址
    private static final String CLOUD_LOGIN_URL = "/sdk/douyin_login.do";                      //抖音直播登录接口
    public static final String SEND_CODE_URL = "/aes/message/send_phone_code";             //发送手机验证码
    public static final String SEND_CODE_OVERSEA_URL = "/aes/message/send_oversea_code";             //发送海外手机验证码
    private static final String CHECK_USER_EXISTS_URL = "/aes/user/check_user_exists";      //检测账号是否存在
    private static final String SET_PWD_URL = "/aes/user/set_pwd";                          //通过验证码设置密码
    private static final String RESET_PWD_BY_PHONE_URL = "/aes/user/modify_pwd";            //通过手机号重置密码
    private static final String GUEST_CHECK_LOGIN_URL = "/sdk/guest_check_login.do";        //游客模式校验登录态
    private static final String GUEST_USERNAME_PWD_LOGIN_URL = "/sdk/guest_login.do";       //游客模式账号密码登录地址
    private static final String GET_PHONE_BIND_STATUS_URL = "/sdk/v3/phone/get_bind_status";            //获取绑定手机信息
    private static final String GET_PHONE_BIND_STATUS_URL_BY_CLOUD = "/sdk/v3/phone/douyin_get_bind_status";            //获取绑定手机信息
    public static final String GUEST_REGISTER_URL = "/sdk/guest_reg.do";                    //游客模式注册
    private static final String GUEST_BIND_IDCARD_URL = "/sdk/quick_upgrade.do";            //游客模式绑定身份证
    private static final String GUEST_BIND_ACCOUNT_URL = "/sdk/bind_account.do";                //游客模式绑定导入新账号
    private static final String OTHER_ACCOUNT_BIND_PRITATIX_URL = "/sdk/taptap_bind.do";         //绑定其他平台帐号和雷霆账号
    private static final String BIND_PHONE_URL = "/aes/phone/bind";                         //绑定手机
    private static final String CODE_BIND_IDCARD_URL = "/aes/id_card/code_bind";            //绑定身份证
    private static final String REBIND_IDCARD_URL = "/aes/id_card/modify_wallow";           //修改身份证绑定
    private static final String GET_IDCARD_BIND_STATUS_URL = "/aes/id_card/get_bind_status";                //获取绑定身份证信息
    private static final String IDCARD_NEW_URL = "/aes/id_card/bind_idcard";                //新版绑定身份证
    private static final String IDCARD_NEW_URL_BY_CLOUD = "/aes/id_card/douyin_bind";                //新版绑定身份证
    public static final String COMMIT_PARENT_INFO_URL = "/sdk/accompany/add_guarder.do";    //绑定监护人信息
    public static final String PARENT_SEND_PHONE_CODE_URL = "/sdk/accompany/phone_code.do";//发送监护人手机验证码
    public static final String CANCEL_ACCOUNT_DESTROY = "/aes/user/cancel_destroy";         //取消注销
    public static final String SEND_LOGIN_VERIFY_CODE = "/aes/message/send_login_verify_code";  //发送登录验证码(设置or的登录)
    public static final String LOGIN_VERIFY_CODE_URL = "/sdk/login_verify_code.do";  //登录验证码登录
    public static final String LOGIN_VERIFY_SET_URL = "/aes/user/login_verify_set";           //开启/关闭登录验证
    public static final String GET_SDK_NOTICE_URL="/sdk_v3/get_notice.do"; //获取sdk公告信息-v3
    /**
     * Values for the "type" parameter of an SMS-code request. In this file only
     * LOGIN_VERIFY_SET_SEND_CODE, LOGIN_VERIFY_SEND_CODE and PARENT_GUARD_SEND_CODE are put into a
     * map here; the rest are not referenced in this file.
     */
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND";            //绑定手机短信类型
    public static final String BIND_ACCOUNT_SEND_CODE_OVERSEA = "BIND_PHONE_OVERSEA";            //绑定海外手机短信类型
    public static final String REGISTER_SEND_CODE = "REGISTER_DYNAMIC";   //注册手机短信类型
    public static final String REGISTER_SEND_CODE_OVERSEA = "REG_OVERSEA";   //注册海外手机短信类型
    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK";           //修改密码短信类型
    public static final String MODIFY_PWD_SEND_CODE_OVERSEA = "PWD_BACK_OVERSEA";           //修改密码短信类型
    public static final String LOGIN_MT_SEND_CODE = "LOGIN_MT";             //预授权登录
    public static final String LOGIN_MT_SEND_CODE_OVERSEA = "LOGIN_OVERSEA";             //预授权登录
    public static final String GUEST_UPGRADE_SEND_CODE = "GUEST_UPGRADE";   //游客升级登录短信
    public static final String GUEST_UPGRADE_SEND_CODE_OVERSEA = "UPGRADE_OVERSEA";   //游客升级登录短信
    public static final String PARENT_GUARD_SEND_CODE = "PARENTS_ACCOMPANY_APPLY";        //申请监护人短信类型
    public static final String LOGIN_VERIFY_SEND_CODE = "LOGIN_VERIFY";      //登录验证
    public static final String LOGIN_VERIFY_SET_SEND_CODE = "LOGIN_VERIFY_SET";      //设置登录验证
    public static final String TAPTAP_BIND_SEND_CODE = "TAPTAP_BIND";                //绑定tap短信验证
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD_DYNAMIC";           //绑定身份证短信
    public static final String BIND_IDCARD_SEND_CODE_OVERSEA = "BIND_ID_CARD_OVERSEA";           //绑定海外身份证短信


    /**
     * Username and password login on the login host, routed through loginRequestTask so
     * poor-network replies fail over to backup hosts; retryStatus starts at 0, meaning the primary
     * host.
     */
    public static void userNamePwdLogin( Activity activity, UserBean userBean, boolean isGuest, Callable<BaseBean> callable) {

        Map<String, Object> params = new HashMap<>();

        params.put("username", userBean.getUsername());
        params.put("password", userBean.getUserpwd());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("os","1");
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        // The mmid value is looked up per username, so two accounts on one device send different
        // values.
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity,userBean.getUsername()));
        String url = USERNAME_PWD_LOGIN_URL;
        // Non-guest login keeps checkAuth "1" on login.do; for example isGuest=true sends
        // guest_login.do with checkAuth "0" and every other key unchanged.
        String checkAuth = "1";
        if (isGuest) {
            url = GUEST_USERNAME_PWD_LOGIN_URL;
            checkAuth = "0";
        }
        params.put("checkAuth",checkAuth);
        params.put("accompany","1");
        // The face key is added only when face auth is on; otherwise it is left out entirely
        // rather than sent as "0".
        if(PritatixUserManager.getInstance().isHasFaceAuth()){
            params.put("face","1");
        }
        // The full URL must start with getLoginUrl, because the retry builds backup URLs by string
        // replacement of that prefix.
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl()+ url,0);
    }

    /**
     * Checks an existing session by sid and token instead of a password; apart from these keys and
     * the paths it builds the same map and takes the same guest switch as userNamePwdLogin.
     */
    public static void checkLogin( Activity activity, UserBean userBean, boolean isGuest, Callable<BaseBean> callable) {

        Map<String, Object> params = new HashMap<>();

        params.put("username", userBean.getUsername());
        params.put("sid", userBean.getSid());//用户标识ID
        params.put("token", userBean.getToken());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("os","1");
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity,userBean.getUsername()));
        String url = CHECK_LOGIN_URL;
        String checkAuth = "1";
        if (isGuest) {
            url = GUEST_CHECK_LOGIN_URL;
            checkAuth = "0";
        }
        params.put("checkAuth",checkAuth);
        params.put("accompany","1");
        if(PritatixUserManager.getInstance().isHasFaceAuth()){
            params.put("face","1");
        }
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl()+ url,0);
    }

    /**
     * Registers a guest with device and app fields only: no username, mmid, accompany or face key,
     * and checkAuth is always "0".
     */
    public static void guestRegister(final Activity activity, Callable<BaseBean> callable) {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneModel", Build.MODEL);
        map.put("game", SdkConfigManager.getInstanse().getGame());
        map.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        map.put("media", PropertiesUtil.getPropertiesValue("media"));
        map.put("os","1");
        map.put("serial", PhoneUtil.getUniqueSerial(activity));
        map.put("versionCode", ApkUtil.getVersionCode(activity));
        map.put("versionName", ApkUtil.getVersionName(activity));
        map.put("checkAuth","0");

        loginRequestTask(activity, map, true, callable, SdkConfigManager.getInstanse().getLoginUrl() + GUEST_REGISTER_URL,0);
    }

    /**
     * Reads game and channelNo from the properties file instead of SdkConfigManager, keys mmid by
     * phone number, and passes type through unchanged to the server.
     */
    public static void phoneCodeLogin( Activity activity, String phone, String authCode, String type, Callable callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, Object> params = new HashMap<>();

        params.put("phone", phone);
        params.put("code", authCode);
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("os","1");
        params.put("type",type);
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity,phone));
        params.put("checkAuth","1");
        params.put("accompany","1");
        if(PritatixUserManager.getInstance().isHasFaceAuth()){
            params.put("face","1");
        }
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl() + PHONE_CODE_LOGIN_URL,0);
    }



    /**
     * The code argument is sent under the key "token", together with the package name; unlike the
     * other logins it sends no accompany or mmid key.
     */
    public static void cloudLogin( Activity activity, String code, Callable callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, Object> params = new HashMap<>();

        params.put("token", code);
        params.put("packageName", activity.getPackageName());
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("os","1");
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("checkAuth","1");
        if(PritatixUserManager.getInstance().isHasFaceAuth()){
            params.put("face","1");
        }
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl() + CLOUD_LOGIN_URL,0);
    }



    /**
     * loginUrl is a full address used as given. If it does not contain getLoginUrl, the string
     * replace in the failover changes nothing, so the retries go to the same address.
     */
    public static void verifyOneClickLogin( Activity activity, String loginUrl, Map extraParams, Callable callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, Object> params = new HashMap<>();
        // extraParams is copied first, so any of its keys that clash with the fixed keys below are
        // overwritten; for example an extra "game" entry is replaced by the properties value.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("os","1");
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("packageName",activity.getPackageName());
        params.put("checkAuth","1");
        params.put("accompany","1");
        if(PritatixUserManager.getInstance().isHasFaceAuth()){
            params.put("face","1");
        }
        loginRequestTask(activity, params, true, callable, loginUrl,0);
    }


    /**
     * Adds game to the caller's own map, so the caller sees that key afterwards; isOversea picks
     * the overseas send path.
     */
    public static void sendPhoneMtCode( final Activity activity, Map params, boolean isOversea, final Callable callable) {
        String url = SEND_CODE_URL;
        if (isOversea){
            url = SEND_CODE_OVERSEA_URL;
        }

        // An exception from put, for example on a read-only map, is only logged, and the request
        // still goes out without game.
        try {
            params.put("game", SdkConfigManager.getInstanse().getGame());

        } catch (Exception e) {
            e.printStackTrace();
        }
        startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+url);
    }


    /**
     * Same body as sendPhoneMtCode; only the declared callback type differs.
     */
    public static void sendPhoneCode( final Activity activity, Map param, boolean isOversea, final Callable<BaseBean> callable) {

        String url = SEND_CODE_URL;
        if (isOversea){
            url = SEND_CODE_OVERSEA_URL;
        }
        try {
            param.put("game", SdkConfigManager.getInstanse().getGame());

        } catch (Exception e) {
            e.printStackTrace();
        }
        startRequestTask(activity, param, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+url);
    }


    /**
     * The whole body is inside try, so a null userBean throws inside it, is logged, and no request
     * is sent and no callback is made.
     */
    public static void cancelDestroy( final Activity activity, UserBean userBean, final Callable<BaseBean> callable) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("game", SdkConfigManager.getInstanse().getGame());
            params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
            params.put("username", userBean.getUsername() );
            params.put("sid", userBean.getSid());
            // The server "type" comes from the bean's destroy status, not from a constant in this
            // class.
            params.put("type",userBean.getUserDestroyStatus());
            params.put("token",userBean.getToken());

            startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+CANCEL_ACCOUNT_DESTROY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Differs from sendLoginVerifyCode only in the type value it sends.
     */
    public static void sendLoginVerifySetCode( final Activity activity, String username, final Callable<BaseBean> callable) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("game", SdkConfigManager.getInstanse().getGame());
            params.put("type", LOGIN_VERIFY_SET_SEND_CODE);
            params.put("username", username);
            startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+SEND_LOGIN_VERIFY_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent to the account host via startRequestTask, so it gets no backup-host retry.
     */
    public static void sendLoginVerifyCode( final Activity activity, String username, final Callable<BaseBean> callable) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("game", SdkConfigManager.getInstanse().getGame());
            params.put("type", LOGIN_VERIFY_SEND_CODE);
            params.put("username", username);
            startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+SEND_LOGIN_VERIFY_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends only the username, through the four-argument overload, which always shows the progress
     * tip.
     */
    public static void checkUserExists( Activity activity, String username, Callable<BaseBean> callable) {
        Map<String, String> params = new HashMap<>();

        params.put("username", username);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+CHECK_USER_EXISTS_URL);
    }


    public static void setPwd( Activity activity, String username, String password, String code, String token, final Callable<BaseBean> callable) {

        // The password is encrypted with DesUtil before it goes into the map; the other fields are
        // sent as given.
        String pwd = DesUtil.encrypt(password);

        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("password", pwd);
        params.put("code", code);
        params.put("token", token);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+SET_PWD_URL);
    }


    /**
     * Like setPwd, the new password is DES-encrypted first; phone and code are sent as given
     * alongside the username.
     */
    public static void resetPwdByPhone( Activity activity, String username, String password, String phone, String code, final Callable<BaseBean> callable) {

        String newPwd = DesUtil.encrypt(password);

        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("phone", phone);
        params.put("password", newPwd);
        params.put("code", code);
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+RESET_PWD_BY_PHONE_URL);
    }



    /**
     * type is an int boxed into the Object map; the request goes to the account host, so there is
     * no failover, and a synchronous exception is only logged with no callback.
     */
    public static void loginVerifySet( final Activity activity, String username, String sid,String code, int type, final Callable callable) {
        try {
            String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

            Map<String, Object> params = new HashMap<>();

            params.put("game", game);
            params.put("username", username);
            params.put("serial", PhoneUtil.getUniqueSerial(activity));
            params.put("os","1");
            params.put("code",code);
            params.put("type",type);
            params.put("sid",sid);

            startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+LOGIN_VERIFY_SET_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes to the login host through loginRequestTask, so unlike loginVerifySet it gets
     * backup-host retries; loginVerifyAccess is passed through as the caller obtained it.
     */
    public static void loginVerifyCode( final Activity activity, String username, String loginVerifyAccess,String code, final Callable callable) {
        try {
            String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
            String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

            Map<String, Object> params = new HashMap<>();

            params.put("game", game);
            params.put("username", username);
            params.put("channelNo", channelNo);
            params.put("serial", PhoneUtil.getUniqueSerial(activity));
            params.put("os","1");
            params.put("code",code);
            params.put("loginVerifyAccess",loginVerifyAccess);
            loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl()+LOGIN_VERIFY_CODE_URL,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    /**
     * Sends phone, code, ID card and real name together in a single request to the login host;
     * mmid is keyed by phone, not by username.
     */
    public static void guestBindIdcard( Activity activity, String phone, String sid, String code, String idcard, String realname, Callable callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");

        Map<String, Object> params = new HashMap<>();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os","1");
        params.put("phone", phone);
        params.put("sid", sid);
        params.put("code", code);
        params.put("idCard", idcard);
        params.put("realName", realname);
        params.put("checkAuth","1");
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity,phone));
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl()+GUEST_BIND_IDCARD_URL,0);
    }



    /**
     * Posted to the login host through loginRequestTask with checkAuth "1"; the repeated game and
     * serial puts replace those keys with values read the same way, so the map still holds one
     * entry each.
     */
    public static void guestBindAccount( Activity activity, String phone, String sid, String code, Callable callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        String media = PropertiesUtil.getPropertiesValue("media");

        Map<String, Object> params = new HashMap<>();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("media", media);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("versionCode", ApkUtil.getVersionCode(activity));
        params.put("versionName", ApkUtil.getVersionName(activity));
        params.put("os","1");
        params.put("phone", phone);
        params.put("sid", sid);
        params.put("game", game);
        params.put("code", code);
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("checkAuth","1");
        params.put("mmid", PritatixUserManager.getInstance().getMimiId(activity,phone));
        loginRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getLoginUrl()+GUEST_BIND_ACCOUNT_URL,0);
    }


    /**
     * A null userBean shows a Toast and returns without calling the callback, so a caller waiting
     * on the callback gets nothing.
     */
    public static void getPhoneBindStatus( Activity activity, UserBean userBean, Callable<BaseBean> callable) {
        if (userBean == null) {
            Toast.makeText(activity, "登录态已过期，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("sid", userBean.getSid());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        params.put("token", userBean.getToken());

        startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+GET_PHONE_BIND_STATUS_URL);
    }

    /**
     * Same null handling and keys as getPhoneBindStatus; only the path differs.
     */
    public static void getPhoneBindStatusByCloud( Activity activity, UserBean userBean, Callable<BaseBean> callable) {
        if (userBean == null) {
            Toast.makeText(activity, "登录态已过期，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("sid", userBean.getSid());
        params.put("token", userBean.getToken());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());

        startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getAccountUrl()+GET_PHONE_BIND_STATUS_URL_BY_CLOUD);
    }

    /**
     * Goes to the account host with the progress tip on; game and channelNo come from the
     * properties file.
     */
    public static void bindPhone( Activity activity, String username, String sid,String token, String phone, String code, Callable<BaseBean> callable) {
        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, String> params = new HashMap<>();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("username", username);
        params.put("phone", phone);
        params.put("code", code);
        params.put("sid",sid);
        params.put("token",token);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+BIND_PHONE_URL);
    }


    /**
     * Uses getSerialno rather than getUniqueSerial, and posts to the login host through
     * startRequestTask, so it gets no backup-host retry.
     */
    public static void otherAccountBindPhone( Activity activity, String unionId, String phone, String code, String type, Callable<BaseBean> callable) {
        Map<String, Object> params = new HashMap<>();

        params.put("unionId", unionId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", type);
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        params.put("serial", PhoneUtil.getSerialno(activity));
        params.put("os","1");
        params.put("versionCode",ApkUtil.getVersionCode(activity));
        params.put("versionName",ApkUtil.getVersionName(activity));
        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getLoginUrl()+OTHER_ACCOUNT_BIND_PRITATIX_URL);
    }


    /**
     * Sends only the username; the account host resolves the rest.
     */
    public static void getIdcardBindStatus( Activity activity, String username, Callable<BaseBean> callable) {


        Map<String, String> params = new HashMap<>();

        params.put("username", username);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl()+GET_IDCARD_BIND_STATUS_URL);
    }


    /**
     * isChangeNumber=true switches to the modify path with the same five keys; no game or channel
     * keys are sent.
     */
    public static void bindIdCard( Activity activity, String username, String idcard, String realname, String phone, String code, boolean isChangeNumber, Callable<BaseBean> callable) {
        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("idCard", idcard);
        params.put("realName", realname);
        params.put("phone",phone);
        params.put("code",code);
        String url = CODE_BIND_IDCARD_URL;
        if (isChangeNumber){
            url = REBIND_IDCARD_URL;
        }

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + url);
    }


    /**
     * uid is boxed into a Long in the Object map, so the JSON carries it as a number, not a
     * string.
     */
    public static void bindIdCardNew( Activity activity, String username, String sid, String idcard, String realname, String token, long uid, Callable<BaseBean> callable) {

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, Object> params = new HashMap<>();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("username", username);
        params.put("sid", sid);
        params.put("idCard", idcard);
        params.put("realName", realname);
        params.put("token", token);
        params.put("uid",uid);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + IDCARD_NEW_URL);
    }

    /**
     * Same as bindIdCardNew but without uid, on a different path.
     */
    public static void bindIdCardNewByCloud( Activity activity, String username, String sid, String idcard, String name, String token, Callable<BaseBean> callable) {

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        Map<String, Object> params = new HashMap<>();

        params.put("game", game);
        params.put("channelNo", channelNo);
        params.put("username", username);
        params.put("sid", sid);
        params.put("idCard", idcard);
        params.put("realName", name);
        params.put("token", token);

        startRequestTask(activity, params, callable, SdkConfigManager.getInstanse().getAccountUrl() + IDCARD_NEW_URL_BY_CLOUD);
    }

    /**
     * Runs without a progress tip (isShowTip false). userBean is not null-checked here, so it must
     * be non-null or the call throws before any request.
     */
    public static void getNotice( Activity activity, UserBean userBean, Callable callable) {
        Map<String, String> params = new HashMap<>();

        params.put("sid", userBean.getSid());
        params.put("token", userBean.getToken());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());

        startRequestTask(activity, params, false, callable, SdkConfigManager.getInstanse().getLoginUrl()+GET_SDK_NOTICE_URL);
    }

    /**
     * Goes to the help host, not the account host, with the type fixed to the guardian SMS type.
     */
    public static void sendParentPhoneCode( Activity activity, String phone, Callable<BaseBean> callable) {
        Map<String, String> params = new HashMap<>();

        params.put("phone", phone);
        params.put("type",PARENT_GUARD_SEND_CODE);

        startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getHelpUrl() + PARENT_SEND_PHONE_CODE_URL);
    }


    /**
     * Also on the help host; birth is passed as the caller formatted it.
     */
    public static void commitParentInfo( Activity activity, String username, String birth,String phone, String code, Callable<BaseBean> callable) {
        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("birth", birth);
        params.put("phone",phone);
        params.put("code", code);
        startRequestTask(activity, params, true, callable, SdkConfigManager.getInstanse().getHelpUrl() + COMMIT_PARENT_INFO_URL);
    }


    /**
     * Overload for callers that always want the progress tip.
     */
    private static void startRequestTask( final Activity activity, Map params,Callable<BaseBean> callable , String url) {
        startRequestTask(activity, params,
                true, callable, url);
    }


    /**
     * Posts the map as JSON. On any failure it shows a Toast and never calls the callback, so the
     * callback only ever gets a parsed BaseBean.
     */
    public static void startRequestTask( final Activity activity, Map params, boolean isShowTip, final Callable callable , String url) {
        // showTip runs before the post and is dismissed as the first step of the response, so
        // every return path below has already closed it.
        if(isShowTip){
            ProgressUtil.showTip(activity, "");
        }
        HttpUtilsNew.asyncPostJson(url, params, new Callable<String>() {
            @Override
            public void call(String content) {
                try {
                    if(isShowTip) {
                        ProgressUtil.dismiss();
                    }
                    // An empty body counts as a network failure; the suffix "：-1001" is appended
                    // to the localized message shown to the user.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001" , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A body containing this poor-network phrase is shown to the user as-is and
                    // the callback is skipped.
                    if (content.contains("您当前网络不佳，请稍后再试")) {
                        Toast.makeText(activity, content , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unlike the login path, this parses with JsonUtil; a null result, for example
                    // from a JSON null body, gets the data-format Toast.
                    BaseBean baseBean = JsonUtil.getInstance().fromJson(content, BaseBean.class);
                    if (baseBean == null ) {
                        Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg) , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a non-blank data field is decrypted, and the plaintext replaces it in
                    // the bean, so the callback always sees decrypted data; a bean with blank data
                    // is passed on unchanged.
                    String data = baseBean.getData();
                    if(!PreCheck.isAnyBlankOrNull(data)){
                        data = AesUtil.decrypt(data);
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "解密后的data："+data);
                        baseBean.setData(data);
                    }
                    callable.call(baseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_data_format_msg) , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // On network failure, retries through the first and then the second backup login host
    private static void loginRequestTask( final Activity activity, final Map params, final boolean isShowTip, final Callable callable, final String url, final int retryStatus) {
        // The tip is shown again on each failover attempt and dismissed first in that attempt's
        // response, so only one tip is open at a time.
        if(isShowTip){
            ProgressUtil.showTip(activity, "");
        }
        HttpUtilsNew.asyncPostNew(url, params, new Callable<String>() {
            @Override
            public void call(String content) {
                if(isShowTip){
                    ProgressUtil.dismiss();
                }
                // An empty body only shows a Toast and never reaches the callback, unlike the
                // poor-network case below, which always ends in a callback.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(activity, ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg) + "：-1001" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.contains("您当前网络不佳，请稍后再试")) {
                    // When the configured login-retry value equals "2", no failover happens and
                    // the callback gets a bean with status "-1" and the server text as message.
                    if ("2".equals(SdkConfigManager.getInstanse().getLoginRetry())) {
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMessage(content);
                        baseBean.setStatus("-1");
                        callable.call(baseBean);
                        return;
                    }
                    // Trace: attempt 0 on the primary host fails, so getLoginUrl is replaced with
                    // getBackupLoginUrl1 and retryStatus becomes 1. If that also fails, backup 1
                    // is replaced with backup 2 (status 2); a third failure lands in the else
                    // branch and calls back with status "-1". That makes at most three requests.
                    if (retryStatus == 0) {
                        loginRequestTask(activity, params, isShowTip, callable, url.replace(SdkConfigManager.getInstanse().getLoginUrl(), SdkConfigManager.getInstanse().getBackupLoginUrl1()),1);
                        return;
                    }else if (retryStatus == 1) {
                        loginRequestTask(activity, params, isShowTip, callable, url.replace(SdkConfigManager.getInstanse().getBackupLoginUrl1(), SdkConfigManager.getInstanse().getBackupLoginUrl2()),2);
                        return;
                    } else {
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMessage(content);
                        baseBean.setStatus("-1");
                        callable.call(baseBean);
                        return;
                    }
                }
                try {
                    // Parses with a new Gson rather than JsonUtil. A null bean is passed to the
                    // callback as null, so callers of the login methods must handle a null
                    // argument.
                    BaseBean baseBean = new Gson().fromJson(content, BaseBean.class);
                    if (baseBean == null ) {
                        callable.call(null);
                        return;
                    }
                    // Same decrypt-and-replace step as startRequestTask: only non-blank data is
                    // decrypted, and the bean then carries plaintext.
                    String data = baseBean.getData();
                    if(!PreCheck.isAnyBlankOrNull(data)){
                        data = AesUtil.decrypt(data);
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "解密后的data："+data);
                        baseBean.setData(data);
                    }
                    callable.call(baseBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or decrypt failures are reported as a null callback instead of a
                    // Toast, so the caller decides what to show.
                    callable.call(null);
                }
            }
        });
    }



    /**
     * Sends its own one-shot request to the login host with no failover. Each failure branch calls
     * back with a different status from "-1001" to "-1006", which tells the caller which step
     * failed.
     */
    public static void authLogin( final Activity activity, String authCode, UserBean userBean, boolean isShowTip, final Callable callable) {
        try {
            if(isShowTip){
                ProgressUtil.showTip(activity, "");
            }
            // A null user is rejected before any network call; the tip is closed here because no
            // response will arrive to close it.
            if (userBean == null){
                if(isShowTip){
                    ProgressUtil.dismiss();
                }
                callBackFailed("-1001","",callable);
                return;
            }
            // The path is decrypted at call time and appended to the login host; an exception from
            // decrypt is caught by the outer catch and reported as "-1006".
            String url = SdkConfigManager.getInstanse().getLoginUrl() + AesUtil.decrypt(AUTH_LOGIN_URL);
            Map<String, Object> params = new HashMap<>();
            params.put("authCode",authCode);
            // The current session's sid and token are sent under the names toSid and loginToken.
            params.put("toSid", userBean.getSid());
            params.put("loginToken", userBean.getToken());
            params.put("game", SdkConfigManager.getInstanse().getGame());
            params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
            params.put("serial", PhoneUtil.getSerialno(activity));
            params.put("os","1");
            params.put("versionCode",ApkUtil.getVersionCode(activity));
            params.put("versionName",ApkUtil.getVersionName(activity));
            HttpUtilsNew.asyncPostNew(url, params, new Callable<String>() {
                @Override
                public void call(String content) {
                    if(isShowTip){
                        ProgressUtil.dismiss();
                    }
                    if (TextUtils.isEmpty(content)) {
                        callBackFailed("-1002",ResUtil.getString(activity, ResId.string.lt_network_abnormal_msg),callable);
                        return;
                    }
                    // Unlike loginRequestTask, the poor-network phrase is not retried; it ends at
                    // once with "-1003".
                    if (content.contains("您当前网络不佳，请稍后再试")) {
                        callBackFailed("-1003","您当前网络不佳，请稍后再试",callable);
                        return;
                    }
                    try {
                        BaseBean baseBean = new Gson().fromJson(content, BaseBean.class);
                        if (baseBean == null ) {
                            callBackFailed("-1004",ResUtil.getString(activity, ResId.string.lt_data_format_msg) ,callable);
                            return;
                        }
                        String data = baseBean.getData();
                        // Decrypts only non-blank data, as in the shared dispatchers, before the
                        // bean is handed over.
                        if(!PreCheck.isAnyBlankOrNull(data)){
                            data = AesUtil.decrypt(data);
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "解密后的data："+data);
                            baseBean.setData(data);
                        }
                        callable.call(baseBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBackFailed("-1005",ResUtil.getString(activity, ResId.string.lt_data_format_msg) ,callable);
                    }
                }
            });
        }catch (Exception e){
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
            if(isShowTip){
                ProgressUtil.dismiss();
            }
            callBackFailed("-1006",ResUtil.getString(activity, ResId.string.lt_data_format_msg) ,callable);
            e.printStackTrace();
        }
    }

    /**
     * Calls back with a Boolean, not a BaseBean. Every failure path, including a null user, empty
     * or poor-network body and parse error, yields false, so false means both "not allowed" and
     * "could not tell".
     */
    public static void toggleShowAuthLogin( final Activity activity, UserBean userBean, boolean isShowTip, final Callable callable) {
        try {
            if (isShowTip) {
                ProgressUtil.showTip(activity, "");
            }
            if (userBean == null) {
                if (isShowTip) {
                    ProgressUtil.dismiss();
                }
                callBackBoolean(false,callable);
                return;
            }
            // A URL set in the server-side config under "showAuthLogin" takes precedence; only a
            // blank value falls back to decrypting the built-in constant. In both cases the result
            // is used as a full address, not appended to a host.
            String url = SdkConfigManager.getInstanse().getUrlApi("showAuthLogin");
            if(PreCheck.isAnyBlankOrNull(url)){
                url =  AesUtil.decrypt(SHOW_AUTH_LOGIN_URL);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("sid", userBean.getSid());
            params.put("gameCode",SdkConfigManager.getInstanse().getGame());
            // Uses the JSON post like startRequestTask, but handles the response itself so it can
            // reduce it to a Boolean.
            HttpUtilsNew.asyncPostJson(url, params, new Callable<String>() {
                @Override
                public void call(String content) {
                    if(isShowTip){
                        ProgressUtil.dismiss();
                    }
                    if (TextUtils.isEmpty(content)) {
                        callBackBoolean(false,callable);
                        return;
                    }
                    if (content.contains("您当前网络不佳，请稍后再试")) {
                        callBackBoolean(false,callable);
                        return;
                    }
                    try {
                        BaseBean baseBean = new Gson().fromJson(content, BaseBean.class);
                        if (baseBean == null ) {
                            callBackBoolean(false,callable);
                            return;
                        }
                        String data = baseBean.getData();
                        if (!PreCheck.isAnyBlankOrNull(data)) {
                            data = AesUtil.decrypt(data);
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "" + data);
                            // Decrypted data is parsed as a Map and qualify is compared through
                            // String.valueOf. A JSON true (Boolean) or "true" gives "true"; a
                            // missing key gives "null", so the result is false.
                            Map map = new Gson().fromJson(data, Map.class);
                            callBackBoolean("true".equals(String.valueOf(map.get("qualify"))),callable);
                        } else {
                            callBackBoolean(false,callable);
                        }
                    } catch (Exception e) {
                        BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
                        e.printStackTrace();
                        callBackBoolean(false,callable);
                    }
                }
            });
        }catch (Exception e){
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "");
            if (isShowTip) {
                ProgressUtil.dismiss();
            }
            callBackBoolean(false,callable);
            e.printStackTrace();
        }
    }

    /**
     * A null callable is ignored. An exception thrown by the callback is logged and swallowed
     * here, so it cannot escape into the response handler or the outer catch in authLogin.
     */
    private static void callBackFailed(String status, String msg,Callable callable){
        if (callable != null){
            try{
                BaseBean baseBean = new BaseBean();
                baseBean.setMessage(msg);
                baseBean.setStatus(status);
                callable.call(baseBean);
            }catch (Exception e){
                BaseUtil.logErrorMsg(ConstantUtil.TAG,"回调外部失败");
                e.printStackTrace();
            }

        }
    }

    /**
     * Same null check and exception handling as callBackFailed; the primitive result reaches the
     * raw Callable boxed as a Boolean.
     */
    private static void callBackBoolean(boolean result,Callable callable){
        if (callable != null){
            try{
                callable.call(result);
            }catch (Exception e){
                BaseUtil.logErrorMsg(ConstantUtil.TAG,"回调外部失败");
                e.printStackTrace();
            }

        }
    }
}
