/*
 * Single entry point the game calls. Every call after initSDK is handed to one PritatixService,
 * which initSDK creates. initSDK first loads the local config, then builds and initialises the
 * service, then fetches the remote config in the background. When the fetch succeeds it starts
 * plugins and analytics on the UI thread and then notifies the service through a private
 * Observable. Lifecycle and activity-result methods only forward, so the game must call them from
 * its own activity.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.Observable;

/**
 * sdk对外入口：游戏通过本类调用初始化、登录、支付、退出、用户中心等接口
 */
public class PritatixSDK {

    /**
     * Null until initSDK runs; every forwarding method except gameReport dereferences it, so
     * calling those before initSDK throws a NullPointerException.
     */
    private PritatixService mService;

    private PritatixSDK() {
    }

    /**
     * The holder class is loaded on first use, so the instance is created lazily and only once,
     * without locking.
     */
    public static PritatixSDK getInstance() {
        return PritatixSDKHolder.INSTANCE;
    }

    private static class PritatixSDKHolder {
        private static final PritatixSDK INSTANCE = new PritatixSDK();
    }

    /**
     * 配置加载完成后通知渠道服务
     */
    private static class ConfigObservable extends Observable {
        /**
         * java.util.Observable delivers nothing unless setChanged is called first, so the two
         * calls must stay in this order.
         */
        void notifyConfigReady() {
            setChanged();
            notifyObservers();
        }
    }

    public void initSDK(final Activity activity, IPritaTixCallback pritaTixCallback, Callable<Boolean> callback) {
        // 记录初始化开始时间，初始化上报(init_ltsdk)以此计算耗时
        SdkConfigManager.getInstanse().setInitTime(System.currentTimeMillis());
        // A new observable is made on every initSDK call; only the service built in this call
        // receives the config-ready signal.
        final ConfigObservable observable = new ConfigObservable();
        // 启动时先加载本地配置（缓存的在线配置或本地配置），渠道服务初始化时读取其中的开关
        SdkConfigManager.getInstanse().loadLocalSdkConfig(activity);
        // The service receives the observable here; anything registered on it is told in step 305
        // once the remote config has arrived.
        mService = new PritatixService(observable, new CallBackService());
        mService.initSDK(activity, pritaTixCallback, callback);
        // Asynchronous; the status may arrive off the main thread, so the handling below is posted
        // to the UI thread.
        SdkConfigManager.getInstanse().initConfig(activity, new Callable<Integer>() {
            @Override
            public void call(final Integer status) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any status other than success this returns early: no plugins, no
                        // analytics, and no config-ready notice, so the service keeps running on
                        // the locally loaded config.
                        if (status != SdkConfigManager.STATUS_SUCCESS) {
                            BaseUtil.logErrorMsg(ConstantUtil.TAG, "sdk配置加载失败：" + status);
                            return;
                        }
                        // Plugins are started before the notice, so they already exist when
                        // observers react to it.
                        PlugManager.getInstance().initPlugs(activity);
                        // 数数上报地址来自配置中的 shushu 插件，须在配置加载后初始化
                        ShushuLogHelper.getInstance().initShushu(activity);
                        // Comes last, after plugins and analytics are ready.
                        observable.notifyConfigReady();
                    }
                });
            }
        });
    }

    public void setGlobalNotificationListener(Callable<Object> callback) {
        mService.setGlobalNotificationListener(callback);
    }

    public void login(IPritaTixCallback callback) {
        mService.login(callback);
    }

    /**
     * Returns whatever the service reports; this class adds no logic of its own.
     */
    public boolean logout(IPritaTixCallback callback) {
        return mService.logout(callback);
    }

    public void fastRegister(IPritaTixCallback callback) {
        mService.fastRegister(callback);
    }

    public void cloudLogin(String data) {
        mService.cloudLogin(data);
    }

    public void loginNotify(String data) {
        mService.loginNotify(data);
    }

    public void pay(String payInfo, IPritaTixCallback callback) {
        mService.pay(payInfo, callback);
    }

    /**
     * The three quit overloads differ only in which arguments they pass through to the service.
     */
    public boolean quit(IPritaTixCallback callback) {
        return mService.quit(callback);
    }

    public boolean quit(String params, IPritaTixCallback callback) {
        return mService.quit(params, callback);
    }

    public boolean quit(boolean exited, String params, IPritaTixCallback callback) {
        return mService.quit(exited, params, callback);
    }

    public void accountCenter(IPritaTixCallback callback) {
        mService.accountCenter(callback);
    }

    public void accountCenter(String params, IPritaTixCallback callback) {
        mService.accountCenter(params, callback);
    }

    public void helper(String gameParams1, String gameParams2, String gameParams3, IPritaTixCallback callback) {
        mService.helper(gameParams1, gameParams2, gameParams3, callback);
    }

    public void switchAccount(IPritaTixCallback callback) {
        mService.switchAccount(callback);
    }

    public void switchAccount(String type, IPritaTixCallback callback) {
        mService.switchAccount(type, callback);
    }

    public void activate(IPritaTixCallback callback) {
        mService.activate(callback);
    }

    public void protocol(IPritaTixCallback callback) {
        mService.protocol(callback);
    }

    public void showHelpPage() {
        mService.showHelpPage();
    }

    public void createRoleReport(String info, IPritaTixCallback callback) {
        mService.createRoleReport(info, callback);
    }

    public void levelUpReport(String info, IPritaTixCallback callback) {
        mService.levelUpReport(info, callback);
    }

    public void getChannelExtInfo(String data, String extKey, Callable<String> callback) {
        mService.getChannelExtInfo(data, extKey, callback);
    }

    public void start(String type, String params, Callable<String> callable) {
        mService.start(type, params, callable);
    }

    /**
     * 游戏自定义事件上报
     */
    public void gameReport(Activity activity, String eventKey, String eventValue, Callable<Boolean> callable) {
        // Goes straight to ShushuLogHelper without touching mService, so unlike the other calls it
        // does not throw before initSDK.
        ShushuLogHelper.getInstance().gameReport(activity, eventKey, eventValue, callable);
    }

    /**
     * Lifecycle hooks from here down only forward; the game has to call each one from the matching
     * callback of its activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mService.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mService.onNewIntent(intent);
    }

    public void onStart() {
        mService.onStart();
    }

    public void onResume() {
        mService.onResume();
    }

    public void onPause() {
        mService.onPause();
    }

    public void onStop() {
        mService.onStop();
    }

    public void onRestart() {
        mService.onRestart();
    }

    public void onDestroy() {
        mService.onDestroy();
    }
}
