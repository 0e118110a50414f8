/*
 * Groups resource name strings as constants so every caller uses the same spelling.
 */
package com.pritatix.sdk.channel.pritatix.constant;

/**
 * 官方渠道界面的资源名称
 */
public class ResId {

    public static class id {
        public static final String lt_lv_user = "lt_lv_user";
        public static final String lt_tv_username = "lt_tv_username";
    }
}
