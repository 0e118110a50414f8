/*
 * Tells plugins about finished account and payment events through PlugManager: login and register
 * go to notifyLogin, payment to a "pay" eventReport, and logout to notifyLogout. The game's own
 * callback is passed in but is not called here; the channel service calls it itself.
 */
package com.pritatix.sdk.callback;

import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * 回调服务：登录、注册、支付、注销的完整数据（支付附带上报数据）通知插件；
 * 游戏的回调由渠道服务自己调用
 */
public class CallBackService {

    public void loginCallBack(String data, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "登录回调服务：" + data);
        PlugManager.getInstance().notifyLogin(data);
    }

    /**
     * Delegates so that a registration reaches plugins exactly like a login, with the same data.
     */
    public void registerCallBack(String data, IPritaTixCallback callback) {
        // 注册后即登录
        loginCallBack(data, callback);
    }

    /**
     * Reported under the event key "pay", unlike login and logout, which use dedicated notify
     * calls.
     */
    public void payCallBack(String data, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "支付回调服务：" + data);
        PlugManager.getInstance().eventReport("pay", data);
    }

    public void logoutCallBack(String data, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "注销回调服务：" + data);
        PlugManager.getInstance().notifyLogout(data);
    }
}
