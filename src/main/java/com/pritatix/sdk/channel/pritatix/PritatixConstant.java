/*
 * Constants for the Pritatix channel: numeric result codes that the user flow compares against,
 * page file names, relative request paths for login, check-login, bind-phone query and guest
 * registration, plus action names and storage key and file names.
 */
package com.pritatix.sdk.channel.pritatix;

public class PritatixConstant {
    /**
     * Zero is success and the negatives mark failures; a server status is parsed as an int and
     * compared to this value, and EXCEPTION_STATUS is sent as "-3" when password encryption yields
     * an empty result.
     */
    public static final int SUCCESS_STATUS = 0;
    public static final int NET_ERROR_STATUS = -1;
    public static final int DATA_FORMAT_ERROR_STATUS = -2;
    public static final int EXCEPTION_STATUS = -3;

    public static final String PAGE_URL_GUEST_ACCOUNT_CENTER = "guest_account_center.html";
    public static final String PAGE_URL_ACCOUNT_CENTER = "account_center.html";
    public static final String PAGE_URL_PROTOCOL = "protocol.html";
    public static final String REPORT_HART = "aR2NV4Yg9GhOHiw8sNax5djDyU9xRpSL8bWlGt/gaD4=";
    /**
     * These request paths start with a slash, so they are meant to be appended to a base host, not
     * used on their own.
     */
    public static final String PRITATIX_LOGIN = "/login/mobile!sdkLogin.action";
    public static final String PRITATIX_CHECKLOGIN = "/login/mobile!sdkCheckLogin.action";
    public static final String PRITATIX_GET_BIND_PHONE = "/terrace/mobile/getPhoneBindMessage.do";
    public static final String PRITATIX_FAST_REGISTER = "/login/mobile!guestRegister.action";

    // 海外环境标识
    public static final String OVERSEA = "oversea/";

    public static final String ACTION_SEND = "send";
    public static final String ACTION_SUBMIT = "submit";
    public static final String ACTION_BACK = "back";

    // 云游戏登录 key
    public static final String CLOUD_LOGIN_KEY = "cloudLogin";
    // 登录管理红点提示key
    public static final String LOGIN_MANAGE_RED_POINT_KEY = "loginManageRedPoint";
    /**
     * File names for locally kept data, separate from the two key strings above.
     */
    public static final String NOTICE_FILE_NAME = "lt_notice_data";
    public static final String NO_PWD_FILE_NAME = "no_pwd_data";
}
