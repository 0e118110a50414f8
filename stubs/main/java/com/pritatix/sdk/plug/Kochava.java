// 替身：代替 Kochava 归因/广告监测插件（外部广告服务）。不联网，只记录收到的事件，供测试读取。
package com.pritatix.sdk.plug;

import android.content.Context;

import com.pritatix.sdk.plug.base.MonitorPlug;

import java.util.ArrayList;
import java.util.List;

public class Kochava extends MonitorPlug {

    // 收到的事件，每项为 {eventKey, eventValue}
    public static final List<String[]> EVENTS = new ArrayList<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void eventReport(String eventKey, String eventValue) {
        EVENTS.add(new String[]{eventKey, eventValue});
    }
}
