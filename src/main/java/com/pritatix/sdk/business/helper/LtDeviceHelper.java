/*
 * Reports device information, produced by the "LtDevice" tool plug, to the SDK log server. A login
 * sends one report at once and starts a countdown that sends a second, delayed report. A logout
 * cancels that countdown and sends a final report. The enable switch, the delay, the game code,
 * the channel and the game type are read once when the singleton is built. Each report first asks
 * the plug for device JSON, then posts a map built from that JSON and these settings. For a login
 * report only, it also forwards a UUID to the Shushu helper.
 */
package com.pritatix.sdk.business.helper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 雷霆设备信息上报
 * 登录时立即上报一次，并在延时结束后再上报一次；注销时上报
 */
public class LtDeviceHelper {
    /**
     * The value the plug's callback must return in "code"; server replies are judged separately by
     * "status" == "0".
     */
    private static final String CODE_SUCCESS = "1";
    private static final String REPORT_LT_DEVICE_URL = "/api/device/report";
    private static final int OS_ANDROID = 1;
    /**
     * These type values are sent unchanged as the "type" field of the posted map.
     */
    private static final int TYPE_LOGIN_REPORT = 1;
    private static final int TYPE_LOGIN_DELAY_REPORT = 2;
    private static final int TYPE_LOGOUT_REPORT = 3;
    //默认开启
    private boolean mSwitch = true;
    //默认延时30分钟上报
    private int mDelayTime = 30;
    private String mGameCode;
    private String mChannel;
    /**
     * Sent as "gameType": 1 by default, 2 when the game code is numeric, 3 when the sdkCp property
     * equals SDK_CP_QIHANG.
     */
    private int mSdkCp = 1;

    private ToolPlug mLtDevice;
    private CountDownTimer mTimer;

    public LtDeviceHelper() {
        try {
            //初始化开关及时间间隔
            Map<String, Object> plug = SdkConfigManager.getInstanse().getPlugConfig("ltdevice");
            // String.valueOf turns a missing key into the text "null", so only an explicit "0"
            // disables reporting.
            String tempSwitch = String.valueOf(plug.get("switch"));
            if (!PreCheck.isAnyBlankOrNull(tempSwitch)) {
                if ("0".equals(tempSwitch)) {
                    mSwitch = false;
                }
            }
            // A separate try keeps a bad delayTime from skipping the game code and channel reads
            // below. A missing or non-numeric value leaves the 30-minute default.
            try {
                String tempDelayTime = String.valueOf(plug.get("delayTime"));
                if (!PreCheck.isAnyBlankOrNull(tempDelayTime)) {
                    //动态获取上报时间间隔
                    mDelayTime = Integer.parseInt(tempDelayTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //游戏编码
            mGameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
            //渠道编码
            mChannel = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
            //sdkCp
            String sdkCp = PropertiesUtil.getPropertiesValue("sdkCp");
            // A numeric game code wins over the sdkCp property. If the plug config itself is null,
            // the outer catch leaves every default in place and the codes null.
            if (PreCheck.isNum(mGameCode)) {
                mSdkCp = 2;
            } else if (!PreCheck.isAnyBlankOrNull(sdkCp) && BaseConstantUtil.SDK_CP_QIHANG.equals(sdkCp)) {
                mSdkCp = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the instance is built on first call during class initialization, which the JVM
     * runs only once.
     */
    public static LtDeviceHelper getInstance() {
        return SingletonHolder.Instance;
    }

    /**
     * 登录成功上报雷霆设备信息
     */
    public void loginReportLtDevice(Context context, String sid) {
        try {
            //立即上报一次
            reportLtDevice(context, sid, TYPE_LOGIN_REPORT);
            //倒计时结束后延时上报一次
            if (mTimer != null) {
                mTimer.cancel();
            }
            // With the default 30, this passes 1800 seconds, and the timer runs (1800 + 1) * 1000
            // = 1,801,000 ms.
            mTimer = getCountDownTimer(context, sid, mDelayTime * 60);
            mTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销上报雷霆设备信息
     */
    public void logoutReportLtDevice(Context context, String sid) {
        try {
            //先取消延时上报
            if (mTimer != null) {
                // Canceled before reporting so a pending delayed login report cannot fire after
                // this logout.
                mTimer.cancel();
            }
            reportLtDevice(context, sid, TYPE_LOGOUT_REPORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取倒计时api
     *
     * @param seconds 默认以秒为单位
     */
    private CountDownTimer getCountDownTimer(final Context context, final String sid, final long seconds) {
        // One extra second is added to the duration. The 1-second tick interval does nothing
        // because onTick is empty, and only onFinish reports.
        return new CountDownTimer((seconds + 1) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                try {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "延迟上报的雷霆设备信息");
                    reportLtDevice(context, sid, TYPE_LOGIN_DELAY_REPORT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 上报雷霆设备信息
     *
     * @param type 1:登录时上报,2:延时登陆上报,3:注销时上报
     */
    private void reportLtDevice(final Context context, final String sid, final int type) {
        try {
            // Checked at report time, so timers still start and run when the switch is off; they
            // just send nothing.
            if (!mSwitch) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "雷霆设备信息上报已关闭");
                return;
            }
            // The plug is looked up lazily and cached. A null result is looked up again on the
            // next report.
            if (mLtDevice == null) {
                mLtDevice = PlugManager.getInstance().getToolPlug("LtDevice", context);
            }
            if (mLtDevice == null) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置雷霆设备信息插件");
                return;
            }
            // The plug's callback result is parsed as a JSON map. The report proceeds only when
            // "code" is "1" and "msg", which holds the device JSON text, is non-blank. A
            // non-String code throws and is caught.
            mLtDevice.start(context, new Callable<Object>() {
                @Override
                public void call(Object obj) {
                    try {
                        String jsonStr = String.valueOf(obj);
                        Map map = JsonUtil.getInstance().fromJson(jsonStr, Map.class);
                        String code = (String) map.get("code");
                        String msg = (String) map.get("msg");
                        if (!CODE_SUCCESS.equals(code)) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "雷霆设备信息插件获取失败");
                            return;
                        }
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "执行上报雷霆设备信息");
                        if (PreCheck.isAnyBlankOrNull(msg)) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "获取到的雷霆设备信息为空");
                            return;
                        }
                        doReport(context, sid, type, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body, for example "account" = channel "abc" + sid "123" = "abc123". If
     * the properties are missing, the channel part can be the text "null".
     */
    private void doReport(Context context, String sid, int type, String deviceInfo) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eventTime", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("type", type);
            map.put("account", mChannel + sid);
            map.put("gameCode", mGameCode);
            map.put("channel", mChannel);
            map.put("sid", sid);
            map.put("client", OS_ANDROID);
            map.put("gameType", mSdkCp);
            //设备信息以json对象上报
            map.put("deviceInfo", JsonUtil.fromJson(deviceInfo));
            // The endpoint is the configured SDK log URL with "/api/device/report" appended; the
            // result only reaches the log.
            HttpUtilsNew.asyncPostJson(SdkConfigManager.getInstanse().getSdkLogUrl() + REPORT_LT_DEVICE_URL, map, new Callable<String>() {
                @Override
                public void call(String json) {
                    try {
                        // An empty reply, or one containing the SDK's network-busy message, is
                        // treated as a network failure before any JSON parsing.
                        if (PreCheck.isAnyBlank(json) || json.contains("您当前网络不佳，请稍后再试")) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报雷霆设备信息接口失败，网络异常");
                            return;
                        }
                        JSONObject object = new JSONObject(json);
                        String status = object.getString("status");
                        // Only status "0" counts as success. A missing "status" or "message" key
                        // makes getString throw, which is logged as a parse error.
                        if ("0".equals(status)) {
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报雷霆设备信息成功");
                        } else {
                            String message = object.getString("message");
                            BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报雷霆设备信息失败，" + message + "(" + status + ")");
                        }
                    } catch (Exception e) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "解析上报雷霆设备信息异常");
                        e.printStackTrace();
                    }
                }
            });
            //登录上报时同时进行数数UUID上报
            if (TYPE_LOGIN_REPORT == type) {
                ShushuLogHelper.getInstance().reportUUID((Activity) context, SdkConfigManager.getInstanse().getLtDeviceUUID(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the single instance used by getInstance.
     */
    private static class SingletonHolder {
        private static final LtDeviceHelper Instance = new LtDeviceHelper();
    }
}
