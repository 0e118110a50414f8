/*
 * Contract for a channel payment plugin: pay hands off the whole order with a callback, and the
 * host forwards activity results and lifecycle events and reads the returned status string.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 渠道服充值：整个订单交给渠道的支付服务，并转发页面生命周期
 */
public interface IChannelPayService {

    /**
     * @param channelPay 配置 channelPay 的渠道名
     * @param payInfo 充值参数
     */
    void pay(Activity activity, String channelPay, Map<String, Object> payInfo, IPayCallback callback);

    // 返回支付状态，"success" 为成功，null 为没有结果
    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();
}
