/*
 * Finds resource ids by type and name through getIdentifier in the app's own package, for code
 * that has no generated R fields. In dark mode, as reported by SdkConfigManager, the dark-aware
 * lookup tries name plus "_night" first and falls back to the plain name.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;

/**
 * 按名称查找资源（无R类）。暗黑模式下优先取 名称_night 的资源
 */
public class ResUtil {

    private static final String NIGHT_SUFFIX = "_night";

    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no such resource exists; callers treat 0 as missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

    /**
     * @return 字符串资源，不存在返回""
     */
    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        // Checking for 0 avoids the Resources.NotFoundException that getString would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * 暗黑模式时优先取 name_night，没有则取 name
     */
    public static int getResIdSupportDark(Context context, String type, String name) {
        if (SdkConfigManager.getInstanse().isDarkMode()) {
            // E.g. "lt_logo" in dark mode tries "lt_logo_night" first; an id of 0 falls through to
            // the plain name.
            int id = getResId(context, type, name + NIGHT_SUFFIX);
            if (id != 0) {
                return id;
            }
        }
        return getResId(context, type, name);
    }

    public static int getMipmapIdWithDark(Context context, String name) {
        return getResIdSupportDark(context, "mipmap", name);
    }

    /**
     * 服务端错误码对应的提示（字符串 lt_errorcode_状态码），没有时返回""，由调用方使用服务端message
     */
    public static String getErrorcodeString(Context context, String status) {
        // E.g. status "1001" looks up the string "lt_errorcode_1001".
        return getString(context, "lt_errorcode_" + status);
    }
}
