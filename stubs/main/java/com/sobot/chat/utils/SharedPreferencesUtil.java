// 替身：代替智齿客服 SDK 的 SharedPreferencesUtil（外部客服服务）。只有被调用的成员。
package com.sobot.chat.utils;

import android.content.Context;

public class SharedPreferencesUtil {

    public static void saveBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences("sobot_config", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
