/*
 * Immutable outcome of one payment channel call: success flag and message, both fixed by the
 * constructor.
 */
package com.pritatix.sdk.bean;

/**
 * 支付通道返回的支付结果
 */
public class ChannelPayResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ChannelPayResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
