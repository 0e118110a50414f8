/*
 * Shared string keys for channel integration: action names such as switching, creating, binding or
 * upgrading an account, the field names for real-name age and adult status, the relative paths of
 * two identity-card binding endpoints, and the register and find-password page identifiers.
 */
package com.pritatix.sdk.channel;

/**
 * 渠道接入相关常量
 */
public class ChannelConstant {

    public static final String ACTION_SWITCH = "switch";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_BIND = "bind";
    public static final String ACTION_UPGRADE = "upgradeAccount";
    public static final String ACTION_CHECKBIND = "checkBind";
    public static final String ACTION_ACTIVATEGAME = "activateGame";
    public static final String ACTION_GUESTLOGIN = "guestLogin";

    // 实名制年龄
    public static final String REAL_NAME_AGE = "age";
    // 实名制是否成年
    public static final String REAL_NAME_ADULT = "adult";

    // 渠道绑定身份证接口
    public static final String JYS_URL_CHANNEL_BIND_IDCARD= "/sdk/channel/bind_identity";
    /**
     * Paired with the path above: both are relative paths for the same identity-card binding
     * action, so whichever the caller picks must be joined to a host elsewhere.
     */
    public static final String LT_URL_CHANNEL_BIND_IDCARD = "/aes/channel/bind_idcard";

    // 注册页面、找回密码页面
    public static final String PAGE_REGISTER="register";
    public static final String PAGE_FINDPWD="findPwd";

}
