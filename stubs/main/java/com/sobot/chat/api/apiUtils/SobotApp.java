// 替身：代替智齿客服 SDK 的 SobotApp（外部客服服务）。只有被调用的成员；上下文在 SobotApi.initSobotSDK 时保存。
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public class SobotApp {

    static Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
