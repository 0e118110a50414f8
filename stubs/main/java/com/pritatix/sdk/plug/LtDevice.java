// 替身：代替雷霆设备信息插件（外部设备指纹SDK）。不联网，按 {code:"1", msg:设备信息json} 回调本机可取的设备信息。
package com.pritatix.sdk.plug;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

public class LtDevice extends ToolPlug {

    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Context context, Callable<Object> callback, String message) {
        Map<String, String> info = new HashMap<>();
        info.put("model", PhoneUtil.getDeviceMODEL());
        info.put("osVersion", PhoneUtil.getOsVersion());
        info.put("serial", PhoneUtil.getUniqueSerial(context));
        Map<String, String> ret = new HashMap<>();
        ret.put("code", "1");
        ret.put("msg", JsonUtil.getInstance().toJson(info));
        if (callback != null) {
            callback.call(JsonUtil.getInstance().toJson(ret));
        }
    }

    @Override
    public void setGlobalNotificationListener(Callable<Object> callback) {
    }
}
