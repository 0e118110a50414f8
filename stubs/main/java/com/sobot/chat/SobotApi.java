// 替身：代替智齿客服 Android SDK（com.sobot.chat，外部客服服务）的 SobotApi。
// 只有被调用的成员；不打开界面，只记录状态，测试可读出最近一次打开帮助中心时的用户信息。
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

public class SobotApi {

    // 最近一次打开帮助中心时的用户信息
    public static Information lastStarted;

    /**
     * Ignores key and partnerId, which the Sobot SDK uses to initialise its service.
     */
    public static void initSobotSDK(Context context, String key, String partnerId) {
        SobotApp.setApplicationContext(context);
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean isShow) {
    }

    public static void setChatAvatarDisplayMode(Context context, SobotChatAvatarDisplayMode mode, String content, boolean isShow) {
    }

    public static void setEvaluationCompletedExit(Context context, boolean exit) {
    }

    public static void setSwitchMarkStatus(int mark, boolean status) {
    }

    public static void setScope_time(Context context, long time) {
    }

    public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
    }

    public static void openSobotHelpCenter(Context context, Information info) {
        lastStarted = info;
    }

    /**
     * Empty here; the Sobot SDK signs the user out of its service.
     */
    public static void exitSobotChat(Context context, String partnerId) {
    }
}
