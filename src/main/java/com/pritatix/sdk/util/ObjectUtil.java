/*
 * Converts an object to JSON through the shared JsonUtil Gson instance.
 */
package com.pritatix.sdk.util;

/**
 * 对象工具
 */
public class ObjectUtil {

    /**
     * 对象转json
     */
    public static String toJson(Object obj) {
        return JsonUtil.getInstance().toJson(obj);
    }
}
