package com.pritatix.sdk.plug.helper;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import org.json.JSONObject;

/**
 * 易盾设备sdk：登录后把设备标识与账号关联上报（由插件 NeDevice 完成）
 */
public class NeDeviceSdkHelper {

    private static NeDeviceSdkHelper mInstance;

    private NeDeviceSdkHelper() {
    }

    public static synchronized NeDeviceSdkHelper getInstanse() {
        if (mInstance == null) {
            mInstance = new NeDeviceSdkHelper();
        }
        return mInstance;
    }

    public void reportYdDeviceId(Activity activity, String sid, String username) {
        try {
            ToolPlug plug = PlugManager.getInstance().getToolPlug("NeDevice", activity);
            if (plug == null) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置易盾设备插件");
                return;
            }
            JSONObject account = new JSONObject();
            account.put("sid", sid);
            account.put("username", username);
            plug.start(activity, new Callable<Object>() {
                @Override
                public void call(Object result) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "易盾设备信息上报结果：" + result);
                }
            }, account.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
