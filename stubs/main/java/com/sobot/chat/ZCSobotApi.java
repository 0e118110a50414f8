// 替身：代替智齿客服 SDK 的 ZCSobotApi（外部客服服务）。只有被调用的成员。
package com.sobot.chat;

import android.content.Context;

public class ZCSobotApi {

    // 未读消息数，测试可设置
    public static int unReadCount;

    public static int getUnReadMessage(Context context, String partnerId) {
        return unReadCount;
    }

    /**
     * Empty here; the Sobot SDK reconnects a dropped chat connection.
     */
    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static void outCurrentUserZCLibInfo(Context context, String partnerId) {
    }
}
