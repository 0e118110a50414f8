package com.pritatix.sdk.pay;

/**
 * 充值结果回调
 */
public interface IPayCallback {

    // 充值成功
    void success();

    // 充值失败，msg 为失败原因
    void fail(String msg);
}
