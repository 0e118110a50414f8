package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/**
 * 支付通道服务（支付宝、微信、银联、花呗...），由 PayServiceFactory 按通道创建
 */
public interface IPayService {

    /**
     * 用下单返回的订单拉起支付，结果通过 callable 返回
     */
    void pay(Activity activity, PayBean payBean, Callable<ChannelPayResult> callable);

    // 返回支付状态，"success" 为成功，null 为没有结果
    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
