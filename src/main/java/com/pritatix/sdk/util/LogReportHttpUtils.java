/*
 * Builds the shared device and session parameters for performance-log reports, and posts a report
 * body asynchronously through HttpUtils. getSDKParams gathers values from SdkConfigManager,
 * PhoneUtil, ApkUtil and PropertiesUtil, then stamps the current time and signs it. doReport
 * form-encodes the caller's JSON and game and only logs the server's reply.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 性能日志（电量等）上报
 */
public class LogReportHttpUtils {

    /**
     * sdk公共上报参数，失败返回null
     */
    public static Map<String, String> getSDKParams(Context context, String game, String gameCode, String channelNo) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("game", game);
            params.put("gameCode", gameCode);
            params.put("channelNo", channelNo);
            // The sid is read from the login state at call time, so a report built before login
            // carries whatever SdkConfigManager holds then.
            params.put("sid", SdkConfigManager.getInstanse().getLoginSid());
            params.put("os", "1");
            params.put("osVersion", PhoneUtil.getOsVersion());
            params.put("model", PhoneUtil.getDeviceMODEL());
            params.put("serial", PhoneUtil.getUniqueSerial(context));
            params.put("versionName", ApkUtil.getVersionName(context));
            params.put("sdkVersion", PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME));
            // The same timestamp string is both sent and hashed, so the receiver can recompute the
            // sign from updateTime plus the fixed suffix; changing the format changes the sign.
            String updateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
            params.put("updateTime", updateTime);
            // The sign is the lowercase hex MD5 of updateTime followed by the fixed suffix.
            params.put("sign", MD5Util.getMD5(updateTime + "lt_report_log"));
            return params;
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "获取上报参数失败", e);
            return null;
        }
    }

    /**
     * 异步上报：params=json&game=game
     */
    public static void doReport(Context context, String url, String jsonParams, String game) {
        try {
            // Both values are URL-encoded so characters such as & or = inside the JSON cannot
            // split form fields. A null jsonParams or game makes URLEncoder throw, which the catch
            // below logs.
            String body = "params=" + URLEncoder.encode(jsonParams, "UTF-8") + "&game=" + URLEncoder.encode(game, "UTF-8");
            // Fire and forget: the callback only logs the response, and nothing is retried.
            HttpUtils.asyncPost(url, body, new Callable<String>() {
                @Override
                public void call(String ret) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "性能日志上报结果：" + ret);
                }
            });
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "性能日志上报失败", e);
        }
    }
}
