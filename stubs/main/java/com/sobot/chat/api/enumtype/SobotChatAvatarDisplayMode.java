// 替身：代替智齿客服 SDK 的头像显示方式枚举（外部客服服务）。
package com.sobot.chat.api.enumtype;

public enum SobotChatAvatarDisplayMode {
    Default
}
