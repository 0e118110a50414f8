package com.pritatix.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

/**
 * 启动页隐私协议弹窗前的配置准备：sdk尚未初始化时先加载本地sdk配置（协议页面地址等）
 */
public class CheckAndUpdateProtocolUtil {

    private static final CheckAndUpdateProtocolUtil INSTANCE = new CheckAndUpdateProtocolUtil();

    private CheckAndUpdateProtocolUtil() {
    }

    public static CheckAndUpdateProtocolUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 后台加载本地配置，完成后在主线程回调
     * @param type 弹窗类型：1-首次提示，2-更新提示；原样回调
     */
    public void initLocalSwitchConfig(final Activity activity, final String type, final Callable<String> callable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PreCheck.isAnyBlankOrNull(SdkConfigManager.getInstanse().getAccountUrl())) {
                        SdkConfigManager.getInstanse().loadLocalSdkConfig(activity);
                    }
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "加载本地配置失败", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callable != null && !ProgressUtil.isDestroyed(activity)) {
                            callable.call(type);
                        }
                    }
                });
            }
        }).start();
    }
}
