/*
 * Re-sends consent reports during initialization. When SdkConfigManager says the user has agreed
 * but no success record exists for that consent, report sends the log through SdkConfigManager,
 * and its callback writes the record so later calls skip. The two public entry points differ only
 * in the consent check, the record file and the type code they pass.
 */
package com.pritatix.sdk.util;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

/**
 * 协议日志补报：用户已同意协议，但上报成功记录（pritatix目录下的记录文件）不存在时，初始化时重新上报
 */
public class PolicyReportUtil {

    private static final PolicyReportUtil INSTANCE = new PolicyReportUtil();

    private PolicyReportUtil() {
    }

    public static PolicyReportUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 启动页隐私政策同意日志
     */
    public void reportFailedPolicyLog(Activity activity) {
        // Uses the default consent check for the startup privacy policy.
        if (SdkConfigManager.getInstanse().isPrivacyPolicyExist(activity)) {
            report(activity, BaseConstantUtil.PRIVACY_RECORD_FILE, "2");
        }
    }

    /**
     * 登录时用户协议同意日志
     */
    public void reportFailedLoginPolicyLog(Activity activity) {
        // Checks consent with explicit record keys for the login protocol rather than the
        // defaults.
        if (SdkConfigManager.getInstanse().isPrivacyPolicyExist(activity, "protocol_exist_file", "protocol_exist_type")) {
            report(activity, BaseConstantUtil.PROTOCOL_RECORD_FILE, "1");
        }
    }

    private void report(Activity activity, final String recordFile, String type) {
        final SdkConfigManager manager = SdkConfigManager.getInstanse();
        // A success record means the log was already delivered, so returning here avoids duplicate
        // reports.
        if (manager.isPrivacyPolicyReport(recordFile)) {
            return;
        }
        // 初始化时在线配置可能未返回，先用本地配置的上报地址
        if (PreCheck.isAnyBlankOrNull(manager.getLogmonitorUrl())) {
            manager.loadLocalSdkConfig(activity);
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "补报协议日志：" + recordFile);
        // The success record is written only when this callback runs, so while it does not run,
        // the next initialization tries again.
        manager.reportPrivacyPolicyPermission(null, false, "1", type, new Callable() {
            @Override
            public void call(Object o) {
                manager.addAgreePrivacyPolicyRecord(recordFile);
            }
        });
    }
}
