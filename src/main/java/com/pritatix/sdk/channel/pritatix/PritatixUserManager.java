/*
 * Singleton that keeps the account state of the pritatix channel and drives its login dialogs. The
 * logged-in user is held in memory. Regular accounts are stored as a JSON list in
 * SharedPreferences, with the newest first. The auto-login user is stored under its own key. The
 * guest account is stored in a DES-encrypted file per game. handleLoginResult turns a server
 * response into a UserBean and passes it to PritatixSdkUser, which reports success, failure or the
 * pay-to-login case. The step dialogs are pushed on DialogStack; each one either continues the
 * login through the given listener or callable, or abandons it back to the login home.
 * setPritatixSdkUser must be called first, because several methods use that object without
 * checking for null.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.bean.CountryBean;
import com.pritatix.sdk.channel.pritatix.dialog.LoginDialog;
import com.pritatix.sdk.channel.pritatix.dialog.NameIdCardDialog;
import com.pritatix.sdk.channel.pritatix.dialog.PhoneCodeVerifyDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.GuestBindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 雷霆账号流程管理：当前登录用户、历史账号（最近登录在前）、游客账号的保存，
 * 登录结果处理，以及登录各步骤（短信验证、注销、实名、设置密码、公告、游客升级）和充值提醒的弹框
 */
public class PritatixUserManager {
    //历史账号与自动登录用户所在的 SharedPreferences 文件
    private static final String USER_FILE = "lt_user_file";
    /**
     * Holds a JSON array of UserBean. It is rewritten in full on every change.
     */
    private static final String KEY_USER_LIST = "user_list";
    /**
     * Holds one UserBean as JSON. It is emptied to "" on logout, which getAutoLoginUser reads as
     * "no user".
     */
    private static final String KEY_LOGIN_USER = "login_user";
    //游客账号文件（游戏名前缀，DES 加密），不依赖 Context
    private static final String GUEST_FILE = "_guest_user.txt";

    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls still produce a
     * single instance.
     */
    private static PritatixUserManager sInstance;

    private final Gson mGson = new Gson();
    /**
     * Performs the login requests and the result notifications. It is null until
     * setPritatixSdkUser is called. login, initiativeQuit and handleLoginResult check for that;
     * the other methods assume it is set.
     */
    private PritatixSdkUser mPritatixSdkUser;
    private UserBean mUserBean;//当前登录用户
    /**
     * The flag only goes back to 0 through backToLoginHome or setShowLoginHome. Together with
     * mLoginDialog.isShowing(), it keeps a second login home from opening over the first.
     */
    private int mShowLoginHome;//1 登录首页展示中
    private LoginDialog mLoginDialog;
    /**
     * The latest verify dialog. The send callback copies it into a local before the request
     * starts.
     */
    private PhoneCodeVerifyDialog mVerifyDialog;
    private boolean mHasFaceAuth;

    private PritatixUserManager() {
    }

    public static synchronized PritatixUserManager getInstance() {
        if (sInstance == null) {
            sInstance = new PritatixUserManager();
        }
        return sInstance;
    }

    public void setPritatixSdkUser(PritatixSdkUser pritatixSdkUser) {
        mPritatixSdkUser = pritatixSdkUser;
    }

    /**
     * 读取雷霆渠道配置：登录、支付是否使用备用域名重试（"2" 为不重试）
     */
    public void getPritatixConfig(Activity activity) {
        Map<String, Object> config = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
        if (config.get("loginRetry") != null) {
            SdkConfigManager.getInstanse().setLoginRetry(String.valueOf(config.get("loginRetry")));
        }
        if (config.get("payRetry") != null) {
            SdkConfigManager.getInstanse().setPayRetry(String.valueOf(config.get("payRetry")));
        }
    }

    /**
     * 人脸核身为外部服务：配置了 faceAuth 插件且设备有前置摄像头时，登录请求才带 face=1
     */
    public void setHasFaceAuth(Activity activity) {
        try {
            // The plug is checked before the camera feature. Any exception from the package
            // manager counts as unsupported.
            mHasFaceAuth = PlugManager.getInstance().isPlugSupport("faceAuth")
                    && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        } catch (Exception e) {
            e.printStackTrace();
            mHasFaceAuth = false;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "是否支持人脸核身：" + mHasFaceAuth);
    }

    public boolean isHasFaceAuth() {
        return mHasFaceAuth;
    }

    public void setShowLoginHome(int showLoginHome) {
        mShowLoginHome = showLoginHome;
    }

    public void showLoginHome(Activity activity) {
        showLoginHome("", activity);
    }

    /**
     * 登录首页即账密登录页（LoginDialog），预填最近登录的账号；各 type 都进入该页
     */
    public void showLoginHome(String type, final Activity activity) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "显示登录首页 type：" + type);
        // The check and the dialog creation both run on the UI thread, so two calls cannot both
        // pass the guard.
        activity.runOnUiThread(() -> {
            // If the old dialog was dismissed while the flag is still 1, isShowing() is false and
            // a new dialog is built.
            if (mShowLoginHome == 1 && mLoginDialog != null && mLoginDialog.isShowing()) {
                return;
            }
            mShowLoginHome = 1;
            // saveNewUser always inserts at index 0, so the first entry is the most recent
            // account. An empty history leaves the username blank.
            List<String> users = getUserHistoryList(activity);
            mLoginDialog = new LoginDialog(activity, users.isEmpty() ? "" : users.get(0));
            DialogStack.getInstance().push(mLoginDialog, activity);
        });
    }

    /**
     * Does nothing if no sdk user has been set.
     */
    public void login(String username, String password) {
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.doSdkLogin(username, password);
        }
    }

    /**
     * 账号状态在服务端改变后（如登录时激活）重新校验登录态，按自动登录继续
     */
    public void checkLogin(UserBean userBean) {
        // Calls mPritatixSdkUser without a null check, so setPritatixSdkUser must have been called
        // first.
        mPritatixSdkUser.doSdkLogin(userBean, true, false);
    }

    /**
     * 设置或修改密码后用新密码重新登录（needLogout 为 true 时调用方已先登出）
     */
    public void autoLoginByPwd(Activity activity, String username, String password, int loginMode, boolean needLogout) {
        // activity, loginMode and needLogout are only logged. The new login is an ordinary
        // username and password login.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "新密码自动登录，原登录方式：" + loginMode + "，已登出：" + needLogout);
        login(username, password);
    }

    /**
     * 登录接口结果：成功（"0"，或 "9" 需激活）时把 data 转为 UserBean 交给登录后续流程，
     * 10019 先充值再登录，其余为登录失败
     *
     * @param user      发起登录的用户（账密、自动登录等），可为 null
     * @param loginType 登录方式：1 一键，4 账密，5 自动，6 实名后，8 云游戏，9 游客注册，10/11 游客升级，15 短信验证
     */
    public void handleLoginResult(Activity activity, BaseBean response, UserBean user, int loginType) {
        if (mPritatixSdkUser == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "handleLoginResult: sdk未初始化");
            return;
        }
        // Only loginType 5 is reported as automatic. The value goes into both the success and the
        // failure notices.
        boolean isAuto = loginType == 5;
        String formatMsg = ResUtil.getString(activity, "lt_data_format_msg");
        // A missing response is reported as failure "-3" with the data format message.
        if (response == null) {
            mPritatixSdkUser.loginFailNotify("-3", formatMsg, isAuto, loginType);
            return;
        }
        String status = response.getStatus();
        try {
            // Both the success status and the need-activate status go through parsing. Any
            // exception, such as data that is missing, not JSON, or not an object, ends as failure
            // "-3".
            if (CommonHttpService.STATUS_SUCCESS.equals(status)
                    || String.valueOf(CommonHttpService.STATUS_NEED_ACTIVATE).equals(status)) {
                JsonObject data = JsonParser.parseString(response.getData()).getAsJsonObject();
                // Only the activation case puts the status into the user's JSON, so downstream
                // code can tell it apart from a plain success.
                if (!CommonHttpService.STATUS_SUCCESS.equals(status)) {
                    //需人工激活，交由激活码页面处理
                    data.addProperty("status", status);
                }
                UserBean userBean = mGson.fromJson(data, UserBean.class);
                // The server may omit credentials. Missing ones are copied from the request user,
                // so saveNewUser still has a username, and a password to keep for prefill.
                if (user != null) {
                    if (TextUtils.isEmpty(userBean.getUsername())) {
                        userBean.setUsername(user.getUsername());
                    }
                    if (TextUtils.isEmpty(userBean.getUserpwd())) {
                        userBean.setUserpwd(user.getUserpwd());
                    }
                }
                // A loginMode of 0 means the server did not send one, so the login type of this
                // request is used instead.
                if (userBean.getLoginMode() == 0) {
                    userBean.setLoginMode(loginType);
                }
                // Type 9 marks the user as a guest, which makes saveNewUser write the guest file.
                // Types 10 and 11 remove that file.
                if (loginType == 9) {
                    userBean.setIsFast("1");
                } else if (loginType == 10 || loginType == 11) {
                    //游客已升级为正式账号
                    FileUtil.deletePritatixFile(guestFileName());
                }
                // A guest registration always counts as a registration. Otherwise the server's
                // isRegister flag must be 1.
                boolean isRegister = loginType == 9 || userBean.getIsRegister() == 1;
                mPritatixSdkUser.loginSuccessNotify(userBean, isRegister, isAuto);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPritatixSdkUser.loginFailNotify("-3", formatMsg, isAuto, loginType);
            return;
        }

        // Pay-to-login needs the request user. Without one, this status falls through to the
        // failure path below.
        if (String.valueOf(CommonHttpService.STATUS_NEED_PAY).equals(status) && user != null) {
            user.setGame(SdkConfigManager.getInstanse().getGame());
            mPritatixSdkUser.payLogin(response.getData(), user, isAuto);
            return;
        }
        // Clearing the stored password stops the next login from prefilling the same wrong
        // password.
        if (String.valueOf(CommonHttpService.STATUS_PWD_ERROR).equals(status) && user != null) {
            //密码错误，不再回填保存的密码
            deletePwdByUsername(activity, user.getUsername());
        }
        String msg = response.getMessage();
        // A blank server message is replaced by the generic text plus the status. For example,
        // status "1001" becomes "<lt_login_error_msg>(1001)".
        if (PreCheck.isAnyBlankOrNull(msg)) {
            msg = ResUtil.getString(activity, "lt_login_error_msg") + "(" + status + ")";
        }
        // A blank status is reported as "2", so the failure notice never carries an empty code.
        mPritatixSdkUser.loginFailNotify(PreCheck.isAnyBlankOrNull(status) ? "2" : status, msg, isAuto, loginType);
    }

    // ------------------------------ 用户数据 ------------------------------

    public UserBean getLoginUser() {
        return mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public boolean isUserLogin() {
        // A user counts as logged in only when a UserBean is set and its token is non-empty.
        return mUserBean != null && !TextUtils.isEmpty(mUserBean.getToken());
    }

    /**
     * 登录完成：记为当前用户，游客存游客文件，正式账号移到历史账号首位（无新密码时保留原密码）
     */
    public void saveNewUser(Activity activity, UserBean userBean) {
        // The current user is replaced even when the bean is null or has no username. In those
        // cases nothing is persisted.
        setUserBean(userBean);
        if (userBean == null || TextUtils.isEmpty(userBean.getUsername())) {
            return;
        }
        // Guests are written only to the encrypted guest file and never enter the history list.
        if ("1".equals(userBean.getIsFast())) {
            FileUtil.savePritatixData(DesUtil.encrypt(mGson.toJson(userBean)), guestFileName());
            return;
        }
        List<UserBean> users = loadUsers(activity);
        // An existing entry is moved to the front, and its password is kept when the new bean has
        // none. For example, saving b without a password to [a, b, c] gives [b with its old
        // password, a, c].
        UserBean old = findUser(users, userBean.getUsername());
        if (old != null) {
            users.remove(old);
            if (TextUtils.isEmpty(userBean.getUserpwd())) {
                userBean.setUserpwd(old.getUserpwd());
            }
        }
        users.add(0, userBean);
        // The list has no size limit. Every account that ever logged in stays until
        // deleteByUsername removes it.
        SharedPreferencesUtil.put(activity, USER_FILE, KEY_USER_LIST, mGson.toJson(users));
    }

    /**
     * 保存为自动登录用户
     */
    public void saveLoginUser(Activity activity, UserBean userBean) {
        setUserBean(userBean);
        SharedPreferencesUtil.put(activity, USER_FILE, KEY_LOGIN_USER, mGson.toJson(userBean));
    }

    public UserBean getAutoLoginUser(Activity activity) {
        try {
            // An empty string means no user. Unreadable JSON also returns null instead of
            // throwing.
            String json = (String) SharedPreferencesUtil.get(activity, USER_FILE, KEY_LOGIN_USER, "");
            return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登出：清除当前用户和自动登录用户，历史账号保留
     */
    public void userLogout(Activity activity) {
        // Only the current and auto-login users are cleared; the history and the guest file stay.
        // The cloudLogin flag is reset because toRealNameAuth reads it.
        mUserBean = null;
        SharedPreferencesUtil.put(activity, USER_FILE, KEY_LOGIN_USER, "");
        SharedPreferencesUtil.put(activity, "cloudLogin", false);
    }

    public List<String> getUserHistoryList(Activity activity) {
        List<String> names = new ArrayList<>();
        for (UserBean user : loadUsers(activity)) {
            names.add(user.getUsername());
        }
        return names;
    }

    public void deleteByUsername(Activity activity, String username) {
        List<UserBean> users = loadUsers(activity);
        // When the username is not found, remove(null) changes nothing and the same list is
        // written back.
        users.remove(findUser(users, username));
        SharedPreferencesUtil.put(activity, USER_FILE, KEY_USER_LIST, mGson.toJson(users));
    }

    public void deletePwdByUsername(Activity activity, String username) {
        List<UserBean> users = loadUsers(activity);
        UserBean user = findUser(users, username);
        if (user != null) {
            // Gson drops null fields by default, so the stored entry loses its password, and
            // getPassword then returns "".
            user.setUserpwd(null);
            SharedPreferencesUtil.put(activity, USER_FILE, KEY_USER_LIST, mGson.toJson(users));
        }
    }

    /**
     * 保存的明文密码（存储为 DES 密文），没有时为 ""
     */
    public String getPassword(Activity activity, String username) {
        UserBean user = findUser(loadUsers(activity), username);
        if (user == null || TextUtils.isEmpty(user.getUserpwd())) {
            return "";
        }
        // A null result from decrypt also becomes "", so callers always get a non-null string.
        String pwd = DesUtil.decrypt(user.getUserpwd());
        return pwd == null ? "" : pwd;
    }

    /**
     * 服务端下发的 mmid，登录请求带回；没有时为 ""
     */
    public String getMimiId(Activity activity, String username) {
        // The guest file is consulted only when the username is not in the history and matches the
        // guest's username.
        UserBean user = findUser(loadUsers(activity), username);
        if (user == null) {
            UserBean guest = loadGuestUser();
            user = guest != null && TextUtils.equals(guest.getUsername(), username) ? guest : null;
        }
        return user == null || user.getMmid() == null ? "" : user.getMmid();
    }

    public UserBean loadGuestUser() {
        try {
            // A missing file, empty content, a failed decrypt or bad JSON all return null.
            String content = FileUtil.loadPritatixData(guestFileName());
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            String json = DesUtil.decrypt(content);
            return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getGuestUserName() {
        UserBean guest = loadGuestUser();
        return guest == null || guest.getUsername() == null ? "" : guest.getUsername();
    }

    public boolean isGuestUser(String username) {
        // An empty username is never a guest, even though getGuestUserName returns "" when there
        // is no guest file.
        return !TextUtils.isEmpty(username) && username.equals(getGuestUserName());
    }

    /**
     * 区号对应的国家/地区名（与选择区号的列表一致），未知区号显示为 "+区号"
     */
    public String getCountryNameByArea(String area) {
        // A blank area code falls back to the first country in the list.
        if (PreCheck.isAnyBlankOrNull(area)) {
            return CommonViewUtil.COUNTRIES[0].getName();
        }
        for (CountryBean country : CommonViewUtil.COUNTRIES) {
            if (area.equals(country.getArea())) {
                return country.getName();
            }
        }
        // For example, an unmatched code "999" is shown as "+999".
        return "+" + area;
    }

    private String guestFileName() {
        // The file name is prefixed with the game property, so each game keeps its own guest. For
        // example, game "g" gives "g_guest_user.txt".
        return PropertiesUtil.getPropertiesValue("game") + GUEST_FILE;
    }

    /**
     * Returns a fresh, mutable list on every call. Callers change it and write it back whole. A
     * missing or unreadable value gives an empty list.
     */
    private List<UserBean> loadUsers(Context context) {
        List<UserBean> users = null;
        try {
            String json = (String) SharedPreferencesUtil.get(context, USER_FILE, KEY_USER_LIST, "");
            if (!TextUtils.isEmpty(json)) {
                users = mGson.fromJson(json, new TypeToken<List<UserBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users == null ? new ArrayList<>() : users;
    }

    private UserBean findUser(List<UserBean> users, String username) {
        for (UserBean user : users) {
            // Entries without a username are skipped, and the first match wins. A null argument
            // never matches.
            if (user.getUsername() != null && user.getUsername().equals(username)) {
                return user;
            }
        }
        return null;
    }

    // ------------------------------ 登录步骤弹框 ------------------------------

    /**
     * 登录短信二次验证：向绑定手机发送验证码，提交后以验证码登录（type 15）
     */
    public void showLoginVerifyDialog(final Activity activity, final UserBean userBean, boolean isAutoLogin) {
        // The dialog reports "send" to request a code and "back" to leave. Any other string is the
        // entered code.
        mVerifyDialog = new PhoneCodeVerifyDialog(activity, userBean.getPhoneNum(), new Callable<String>() {
            @Override
            public void call(String s) {
                if ("send".equals(s)) {
                    // The local copy makes the countdown run on the dialog that asked for the
                    // code, even if mVerifyDialog is replaced before the request returns.
                    final PhoneCodeVerifyDialog dialog = mVerifyDialog;
                    mPritatixSdkUser.sendLoginVerifyCode(userBean.getUsername(), new Callable<Boolean>() {
                        @Override
                        public void call(Boolean sent) {
                            // The countdown starts whether or not the send succeeded.
                            dialog.setCodeBtnCountDown(activity);
                        }
                    });
                } else if ("back".equals(s)) {
                    backToLoginHome(activity);
                } else {
                    mPritatixSdkUser.loginVerifyCode(userBean, s);
                }
            }
        });
        DialogStack.getInstance().push(mVerifyDialog, activity);
    }

    /**
     * 账号注销中：撤销注销后继续登录，否则回到登录首页
     */
    public void showDestroyDialog(final Activity activity, final UserBean userBean, boolean isAutoLogin, final Callable callable) {
        // The server's destroy tip is used when present; otherwise the local string is shown.
        String msg = PreCheck.isAnyBlankOrNull(userBean.getDestroyTip())
                ? ResUtil.getString(activity, "lt_user_destroy_msg") : userBean.getDestroyTip();
        CommonDialog dialog = createDialog(activity, "账号注销提示", msg);
        // The dialog is popped before callable runs, and callable gets both true and false
        // results.
        dialog.setPositiveListener("撤销注销", v -> mPritatixSdkUser.cancelDestroy(userBean, new Callable<Boolean>() {
            @Override
            public void call(Boolean ok) {
                DialogStack.getInstance().pop(activity);
                callable.call(ok);
            }
        }));
        // Switching account abandons the current login and rebuilds the login home.
        dialog.setNegativeListener("切换账号", v -> backToLoginHome(activity));
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 实名认证：提交姓名和身份证（A15，云游戏登录走抖音绑定），成功后重新校验登录态（type 6）；
     * 再次认证（isReAuth）可暂不认证继续登录，未实名时返回则回到登录首页
     */
    public void toRealNameAuth(final Activity activity, final IOnLoginListener listener, final UserBean userBean,
                               boolean isAutoLogin, final boolean isReAuth) {
        // The server's re-auth tip is used only for re-authentication and only when it is
        // non-blank.
        String tip = isReAuth && !PreCheck.isAnyBlankOrNull(userBean.getReAuthTip())
                ? userBean.getReAuthTip() : ResUtil.getString(activity, "lt_user_real_name_tip");
        NameIdCardDialog dialog = new NameIdCardDialog(activity, "实名认证", "提交", isReAuth ? "暂不认证" : "",
                false, tip, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String, String> idCardData) {
                // Any action other than "submit", such as the skip button, pops the dialog and
                // continues the login.
                if (!"submit".equals(idCardData.get("action"))) {
                    DialogStack.getInstance().pop(activity);
                    listener.onLogin("");
                    return;
                }
                Callable<BaseBean> result = new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // On success the whole stack is cleared before the user is logged in
                        // again. On failure a toast shows the message and the dialog stays open
                        // for another try.
                        if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                            DialogStack.getInstance().clear();
                            mPritatixSdkUser.realNameLogin(userBean);
                        } else {
                            ToastUtils.show(baseBean.getMessage());
                        }
                    }
                };
                String idCard = idCardData.get("idCard");
                String realName = idCardData.get("realName");
                // The cloudLogin flag chooses the binding request. userLogout resets it to false.
                if ((Boolean) SharedPreferencesUtil.get(activity, "cloudLogin", false)) {
                    CommonHttpService.bindIdCardNewByCloud(activity, userBean.getUsername(), userBean.getSid(),
                            idCard, realName, userBean.getToken(), result);
                } else {
                    CommonHttpService.bindIdCardNew(activity, userBean.getUsername(), userBean.getSid(),
                            idCard, realName, userBean.getToken(), userBean.getUid(), result);
                }
            }
        });
        dialog.setBackType(1);
        dialog.setBackListener(v -> {
            // On re-authentication, going back continues the login. On first authentication, going
            // back abandons it.
            if (isReAuth) {
                DialogStack.getInstance().pop(activity);
                listener.onLogin("");
            } else {
                backToLoginHome(activity);
            }
        });
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 提醒设置登录密码：设置成功后以新密码重新登录，暂不设置则继续登录
     */
    public void remindSetPwdAuth(final Activity activity, final IOnLoginListener listener, final UserBean userBean, boolean isAutoLogin) {
        CommonDialog dialog = createDialog(activity, "设置登录密码", ResUtil.getString(activity, "lt_user_set_pwd_msg"));
        //提醒框留在栈中，设置密码页返回时回到此处
        dialog.setPositiveListener("立即设置", v -> new PasswordPresenter(activity, userBean).showSetPwd(false));
        dialog.setNegativeListener("暂不设置", v -> {
            // Skipping pops the reminder before the login continues.
            DialogStack.getInstance().pop(activity);
            listener.onLogin("");
        });
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 登录公告（L14）：有内容时弹出，关闭后继续登录
     */
    public void checkNotice(final Activity activity, UserBean userBean, final Callable callable) {
        CommonHttpService.getNotice(activity, userBean, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                Map notice = null;
                try {
                    if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus())) {
                        notice = mGson.fromJson(baseBean.getData(), Map.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No notice, a failed request or blank content continues immediately with
                // callable.call(null).
                if (notice == null || PreCheck.isAnyBlankOrNull(String.valueOf(notice.get("content")))) {
                    callable.call(null);
                    return;
                }
                Object title = notice.get("title");
                // The title defaults to "公告" when the notice has none.
                CommonDialog dialog = createDialog(activity, title == null ? "公告" : String.valueOf(title),
                        String.valueOf(notice.get("content")));
                dialog.setSingleListener("我知道了", v -> {
                    DialogStack.getInstance().pop(activity);
                    callable.call(null);
                });
                DialogStack.getInstance().push(dialog, activity);
            }
        });
    }

    /**
     * 密码泄露提醒：引导修改密码
     */
    public void passwordLeakReminder(final Activity activity, String username, String warnEndDate) {
        // The message format receives the username first and the end date second.
        String msg = String.format(ResUtil.getString(activity, "lt_user_pwd_leak_msg"), username, warnEndDate);
        CommonDialog dialog = createDialog(activity, "安全提醒", msg);
        dialog.setPositiveListener("立即修改", v -> {
            DialogStack.getInstance().pop(activity);
            // The password page is built for the current user in mUserBean, not from the username
            // argument.
            new PasswordPresenter(activity, mUserBean).showModifyPwd();
        });
        dialog.setNegativeListener("暂不修改", v -> DialogStack.getInstance().pop(activity));
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 游客登录后提示升级正式账号，暂不升级则继续登录
     */
    public void remindFastRegister(final Activity activity, final IOnLoginListener listener, final UserBean userBean,
                                   boolean isAutoLogin, Handler handler) {
        // Posting to the handler builds and shows the dialog on the handler's thread.
        handler.post(() -> {
            CommonDialog dialog = createDialog(activity, "游客账号提示", ResUtil.getString(activity, "lt_user_guest_remind_msg"));
            //提醒框留在栈中，升级页返回时回到此处
            dialog.setPositiveListener("立即升级", v -> showGuestUpgrade(activity, userBean));
            dialog.setNegativeListener("进入游戏", v -> {
                DialogStack.getInstance().pop(activity);
                listener.onLogin("");
            });
            DialogStack.getInstance().push(dialog, activity);
        });
    }

    /**
     * 游客的账号中心：升级账号或切换账号
     */
    public void showGuestCenterDialog(final Activity activity, final UserBean userBean) {
        String msg = String.format(ResUtil.getString(activity, "lt_user_guest_center_msg"), userBean.getUsername());
        CommonDialog dialog = createDialog(activity, "游客中心", msg);
        dialog.setPositiveListener("升级账号", v -> showGuestUpgrade(activity, userBean));
        dialog.setNegativeListener("切换账号", v -> {
            // The whole stack is cleared first, so none of the guest dialogs stay behind the new
            // login.
            DialogStack.getInstance().clear();
            PritatixSDK.getInstance().switchAccount(null);
        });
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 调试模式下主动触发游戏退出
     */
    public void initiativeQuit() {
        // Does nothing if no sdk user has been set.
        if (mPritatixSdkUser != null) {
            mPritatixSdkUser.quitNotify();
        }
    }

    // ------------------------------ 充值提醒（关闭后回调充值失败） ------------------------------

    public void remindGuestUserPay(final Activity activity, final Handler handler) {
        final String msg = ResUtil.getString(activity, "lt_user_guest_pay_msg");
        CommonDialog dialog = createDialog(activity, "充值提示", msg);
        dialog.setPositiveListener("立即升级", v -> {
            // The pay request is closed before the upgrade page opens, so the payment ends even if
            // the user then upgrades.
            closePayRemind(activity, handler, msg);
            showGuestUpgrade(activity, mUserBean);
        });
        dialog.setNegativeListener("取消", v -> closePayRemind(activity, handler, msg));
        DialogStack.getInstance().push(dialog, activity);
    }

    public void remindUnAuthUserPay(final Activity activity, final Handler handler) {
        final String msg = ResUtil.getString(activity, "lt_user_unauth_pay_msg");
        CommonDialog dialog = createDialog(activity, "充值提示", msg);
        dialog.setPositiveListener("去实名", v -> {
            closePayRemind(activity, handler, msg);
            // When the bind page goes back, the whole stack is cleared.
            new BindIdCardPresenter(activity, mUserBean, false, true, "",
                    back -> DialogStack.getInstance().clear()).show();
        });
        dialog.setNegativeListener("取消", v -> closePayRemind(activity, handler, msg));
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * 防沉迷充值额度校验未通过
     */
    public void remindPayWallow(final Activity activity, String remindMsg, boolean isGuestUser, final UserBean userBean, final Handler handler) {
        // The caller's text is used when non-blank. The same text becomes the resultMsg sent to
        // the handler.
        final String msg = PreCheck.isAnyBlankOrNull(remindMsg) ? ResUtil.getString(activity, "lt_user_pay_wallow_msg") : remindMsg;
        CommonDialog dialog = createDialog(activity, "充值提示", msg);
        // Only guests get the upgrade option. Everyone else can only acknowledge.
        if (isGuestUser) {
            dialog.setPositiveListener("立即升级", v -> {
                closePayRemind(activity, handler, msg);
                showGuestUpgrade(activity, userBean);
            });
            dialog.setNegativeListener("取消", v -> closePayRemind(activity, handler, msg));
        } else {
            dialog.setSingleListener("我知道了", v -> closePayRemind(activity, handler, msg));
        }
        DialogStack.getInstance().push(dialog, activity);
    }

    /**
     * Every button of the pay reminders ends here. The reminder is popped, and message 6 is sent
     * to the pay handler with the shown text under "resultMsg".
     */
    private void closePayRemind(Activity activity, Handler handler, String msg) {
        DialogStack.getInstance().pop(activity);
        Message message = handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putString("resultMsg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    // ------------------------------ 公共 ------------------------------

    private void showGuestUpgrade(final Activity activity, UserBean userBean) {
        GuestBindIdCardPresenter presenter = new GuestBindIdCardPresenter(activity, userBean);
        // Going back from the upgrade page pops only that page, which returns to the reminder
        // still left on the stack.
        presenter.setBackListener(v -> DialogStack.getInstance().pop(activity));
        presenter.show();
    }

    /**
     * 放弃本次登录，回到登录首页
     */
    private void backToLoginHome(Activity activity) {
        // Resetting the flag lets showLoginHome's guard pass even while an old login dialog is
        // still showing.
        DialogStack.getInstance().clear();
        mShowLoginHome = 0;
        showLoginHome(activity);
    }

    private CommonDialog createDialog(Activity activity, String title, String msg) {
        // Buttons are not set here; each caller adds its own listeners.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        return dialog;
    }
}
