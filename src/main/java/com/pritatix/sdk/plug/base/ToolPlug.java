package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/**
 * 工具插件（如客服）：由PlugManager按名称创建并初始化
 */
public abstract class ToolPlug {

    public abstract void init(Context context);

    /**
     * 执行插件功能
     * @param callback 结果回调，可为空
     * @param message 附加信息，可为空
     */
    public abstract void start(Context context, Callable<Object> callback, String message);

    /**
     * 设置全局通知（如客服未读消息）回调
     */
    public abstract void setGlobalNotificationListener(Callable<Object> callback);
}
