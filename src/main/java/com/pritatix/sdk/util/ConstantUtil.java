package com.pritatix.sdk.util;

/**
 * 通用常量
 */
public class ConstantUtil {

    /**
     * 日志标识
     */
    public static final String TAG = "PritatixSDK";
}
