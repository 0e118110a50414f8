/*
 * Base for channel services: initSDK stores the game's activity and callbacks and reads the game
 * code, channel number, game name and SDK version from the properties file, and everything else
 * reads those fields afterwards. Channel subclasses override the no-op account, pay and report
 * hooks. The base itself does three things: it opens SDK web pages in SdkWebActivity, it forwards
 * event reports to monitor plugs, and it forwards activity lifecycle calls to the listeners
 * registered in PlugManager. initSDK must run before start or openSDKActivity, because both need
 * mActivity and mChannelNo.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.js.SdkWebActivity;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 渠道服务基类：保存游戏传入的参数，提供打开sdk网页、事件上报、生命周期转发插件等公共能力
 */
public class BaseService {

    /**
     * Set only by initSDK. It is the context that starts SdkWebActivity, so opening a page before
     * initSDK has no activity to start from.
     */
    protected Activity mActivity;
    protected Callable<Boolean> mCallback;
    protected Callable<Object> mGlobalCallback;
    protected IPritaTixCallback mIPritaTixCallback;
    protected String mChannelNo;
    protected String mGame;
    protected String mGameName;
    protected String mSdkVersion;
    protected boolean isServiceInit = false;

    /**
     * Only stores references and reads properties. The init callback is kept in mCallback and is
     * not invoked here.
     */
    public void initSDK(Activity activity, IPritaTixCallback pritaTixCallback, Callable<Boolean> callback) {
        mActivity = activity;
        mIPritaTixCallback = pritaTixCallback;
        mCallback = callback;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mSdkVersion = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
    }

    /**
     * 设置全局通知监听，并交给各插件（如客服未读消息）
     */
    public void setGlobalNotificationListener(Callable<Object> callback) {
        mGlobalCallback = callback;
        // The same listener is also passed to PlugManager, so plug notifications reach the game
        // without passing through this class.
        PlugManager.getInstance().setGlobalNotificationListener(callback);
    }

    /**
     * The account, pay, report and help hooks from here to getChannelExtInfo do nothing by
     * default. A channel subclass overrides the ones it supports.
     */
    public void login(IPritaTixCallback callback) {
    }

    /**
     * The default reports success without doing anything. The quit overloads below behave the same
     * way.
     */
    public boolean logout(IPritaTixCallback callback) {
        return true;
    }

    public void fastRegister(IPritaTixCallback callback) {
    }

    public void cloudLogin(String data) {
    }

    public void loginNotify(String data) {
    }

    public void pay(String payInfo, IPritaTixCallback callback) {
    }

    public boolean quit(IPritaTixCallback callback) {
        return true;
    }

    public boolean quit(String params, IPritaTixCallback callback) {
        return true;
    }

    public boolean quit(boolean exited, String params, IPritaTixCallback callback) {
        return true;
    }

    public void accountCenter(IPritaTixCallback callback) {
    }

    public void accountCenter(String params, IPritaTixCallback callback) {
    }

    public void helper(String gameParams1, String gameParams2, String gameParams3, IPritaTixCallback callback) {
    }

    public void switchAccount(IPritaTixCallback callback) {
    }

    public void switchAccount(String type, IPritaTixCallback callback) {
    }

    public void activate(IPritaTixCallback callback) {
    }

    public void protocol(IPritaTixCallback callback) {
    }

    public void showHelpPage() {
    }

    public void createRoleReport(String info, IPritaTixCallback callback) {
    }

    public void levelUpReport(String info, IPritaTixCallback callback) {
    }

    public void getChannelExtInfo(String data, String extKey, Callable<String> callback) {
    }

    /**
     * 向指定的监测插件上报事件
     */
    public void eventReport(String plugName, String eventKey, String eventValue) {
        // Looks up the monitor plug by its registered name. An unknown name means no plug is
        // found, and the event is dropped without an error.
        MonitorPlug monitorPlug = PlugManager.getInstance().getMonitorPlugs().get(plugName);
        if (monitorPlug != null) {
            monitorPlug.eventReport(eventKey, eventValue);
        }
    }

    /**
     * 打开sdk网页
     * @param className 注入网页的JS对象类名
     * @param url 网页地址
     * @param extInfo 扩展信息（用户信息）
     * @param callable 未使用
     */
    public void openSDKActivity(String className, String url, String extInfo, Callable<String> callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "打开sdk网页：" + url);
        // SdkWebActivity receives the JS class name, the URL and the extra info as intent extras,
        // and it is started from mActivity. The callable argument is not passed on.
        Intent intent = new Intent(mActivity, SdkWebActivity.class);
        intent.putExtra(SdkWebActivity.EXTRA_CLASS_NAME, className);
        intent.putExtra(SdkWebActivity.EXTRA_URL, url);
        intent.putExtra(SdkWebActivity.EXTRA_EXT_INFO, extInfo);
        mActivity.startActivity(intent);
    }

    /**
     * 打开指定的sdk页面：个人信息收集清单 PrivacyCollection、第三方信息共享清单 ThirdPartyCollection
     */
    public void start(String type, String params, Callable<String> callable) {
        // Each supported type resolves to one URL. Any other type returns early without opening a
        // page.
        String url;
        if ("PrivacyCollection".equals(type)) {
            // The privacy list URL is used as a complete address. Unlike the third-party list, it
            // gets no account URL prefix and no placeholder substitution.
            url = BaseConstantUtil.DEFAULT_PRITATIX_PRIVACY_COLLECTION_URL;
        } else if ("ThirdPartyCollection".equals(type)) {
            String sdkCp = PropertiesUtil.getPropertiesValue("sdkCp");
            // Whether sdkCp matches this constant decides between two sets of templates. Whether
            // the channel is official decides the other half of the choice, so there are four
            // possible templates.
            boolean isDemo = BaseConstantUtil.SDK_CP_QIHANG.equals(sdkCp);
            if (BaseUtil.isOfficial(mChannelNo)) {
                url = isDemo ? BaseConstantUtil.QIHANG_OFFICIAL_THIRD_PARTY_COLLECTION_URL : BaseConstantUtil.DEFAULT_OFFICIAL_THIRD_PARTY_COLLECTION_URL;
            } else {
                url = isDemo ? BaseConstantUtil.QIHANG_CHANNEL_THIRD_PARTY_COLLECTION_URL : BaseConstantUtil.DEFAULT_CHANNEL_THIRD_PARTY_COLLECTION_URL;
            }
            // Fills the template and prefixes it with the account URL. For example, sdkCp "a",
            // game "g" and channel "c" turn "p/{sdkCp}/{gameCode}/{channelNo}" into accountUrl +
            // "p/a/g/c". String.replace throws NullPointerException if any of the three values is
            // null.
            url = SdkConfigManager.getInstanse().getAccountUrl() + url.replace("{sdkCp}", sdkCp)
                    .replace("{gameCode}", mGame).replace("{channelNo}", mChannelNo);
        } else {
            // The callable is never called on this path, so the caller gets no result for an
            // unsupported type.
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "不支持的页面类型：" + type);
            return;
        }
        // BaseObject is injected as the page's JS object, and params travels as the extra info.
        openSDKActivity(BaseObject.class.getName(), url, params, callable);
    }

    /**
     * The lifecycle forwards below call every registered listener in the order PlugManager returns
     * them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onNewIntent(intent);
        }
    }

    public void onStart() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onStop();
        }
    }

    /**
     * Restart is the one lifecycle call that is not forwarded to plugs.
     */
    public void onRestart() {
    }

    public void onDestroy() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onDestroy();
        }
    }
}
