package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 应用包信息
 */
public class ApkUtil {

    private static PackageInfo getPackageInfo(Context context, int flags) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    /**
     * 签名证书的MD5（小写十六进制），失败返回""
     */
    public static String getApkFileSign(Context context) {
        try {
            byte[] cert = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 检查已安装的应用
     * @param apps 包名 -> 应用编号
     * @return 已安装应用的编号，逗号分隔；都未安装返回""
     */
    public static String getInstallApp(Activity activity, Map<String, String> apps) {
        StringBuilder sb = new StringBuilder();
        PackageManager pm = activity.getPackageManager();
        for (Map.Entry<String, String> entry : apps.entrySet()) {
            try {
                pm.getPackageInfo(entry.getKey(), 0);
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(entry.getValue());
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return sb.toString();
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 应用图标资源id
     */
    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * 安装包大小（字节）
     */
    public static long getApkSize(Context context) {
        return new File(context.getApplicationInfo().sourceDir).length();
    }
}
