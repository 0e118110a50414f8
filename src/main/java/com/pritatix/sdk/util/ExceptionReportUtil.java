package com.pritatix.sdk.util;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常与埋点事件上报（logmonitor）
 */
public class ExceptionReportUtil {

    private static final String EXCEPTION_LOG = "/api/log_report!exceptionLog.action";
    private static final String EVENT_LOG = "/api/log_report!eventLog.action";

    /**
     * 网络等异常上报
     */
    public static void report(String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameCode", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelNo", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        params.put("error", error);
        send(EXCEPTION_LOG, params, true);
    }

    /**
     * 事件上报
     * @param isAsync true-异步上报，false-在当前线程同步上报
     * @param type 事件类型（8-登录/实名追踪）
     * @param extInfo 事件内容json
     */
    public static void eventLog(Activity activity, boolean isAsync, String type, String extInfo, String gameCode, String channelNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameCode", gameCode);
        params.put("channelNo", channelNo);
        params.put("type", type);
        params.put("extInfo", extInfo);
        params.put("sid", SdkConfigManager.getInstanse().getLoginSid());
        params.put("serial", PhoneUtil.getUniqueSerial(activity));
        params.put("os", "1");
        params.put("sdkVersion", PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME));
        send(EVENT_LOG, params, isAsync);
    }

    private static void send(String path, Map<String, Object> params, boolean isAsync) {
        String base = SdkConfigManager.getInstanse().getLogmonitorUrl();
        if (PreCheck.isAnyBlankOrNull(base)) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor地址未配置，不上报");
            return;
        }
        String updateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        params.put("updateTime", updateTime);
        params.put("version", "1.0");
        // 签名: MD5(updateTime + 密钥)
        params.put("sign", MD5Util.getMD5(updateTime + "lt_report_log"));
        String body = "params=" + JsonUtil.getInstance().toJson(params);
        if (isAsync) {
            HttpUtils.asyncPost(base + path, body, new Callable<String>() {
                @Override
                public void call(String ret) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor上报结果：" + ret);
                }
            });
        } else {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor上报结果：" + HttpUtilsNew.post(base + path, body));
        }
    }
}
