package com.pritatix.sdk.plug.base;

import android.content.Context;

/**
 * 监测插件（归因、广告统计）：由PlugManager按名称创建并初始化
 */
public abstract class MonitorPlug {

    public abstract void init(Context context);

    /**
     * 上报事件
     * @param eventKey 事件名
     * @param eventValue 事件数据（json），可为空
     */
    public abstract void eventReport(String eventKey, String eventValue);
}
