package com.pritatix.sdk.pay.constant;

/**
 * 支付通道：channel 为上报服务端的通道号（须为整数），alias 为配置中支付服务的名称
 */
public enum PayChannelEnum {
    ALIPAY("1", "alipay"),
    WECHAT("2", "wechat"),
    UNION("3", "union"),
    HUABEI("4", "huabei"),
    WECHAT_QR("5", "wechatQr");

    private final String channel;
    private final String alias;

    PayChannelEnum(String channel, String alias) {
        this.channel = channel;
        this.alias = alias;
    }

    public String getChannel() {
        return channel;
    }

    public String getAlias() {
        return alias;
    }
}
