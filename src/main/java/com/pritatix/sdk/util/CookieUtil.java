package com.pritatix.sdk.util;

/**
 * 支付cookie
 */
public class CookieUtil {

    /**
     * 支付cookie：AES(userId#game#money#时间戳)
     */
    public static String createPayCookie(String userId, String game, String money) {
        return AesUtil.encrypt(userId + "#" + game + "#" + money + "#" + System.currentTimeMillis());
    }
}
