// 替身：代替智齿客服 SDK 的超链接点击监听（外部客服服务）。
package com.sobot.chat.listener;

public interface HyperlinkListener {

    void onUrlClick(String url);

    void onEmailClick(String email);

    void onPhoneClick(String phone);
}
