/*
 * Holds the limit flag returned after a verification code is sent. The class exposes only a
 * getter.
 */
package com.pritatix.sdk.channel.pritatix.bean;

/**
 * 发送验证码返回的数据
 */
public class MtCodeBean {

    private String limit;//1 下次需图形验证

    public String getLimit() {
        return limit;
    }
}
