/*
 * Pending-payment data from the pay-login (10019) reply: amount due and a message, with getters
 * only.
 */
package com.pritatix.sdk.bean;

/**
 * 支付登录（10019）返回的待支付信息
 */
public class PayLoginBean {

    private String amount;//待支付金额
    private String msg;

    public String getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }
}
