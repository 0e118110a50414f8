package com.pritatix.stub.pay;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.pay.IChannelPayService;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.service.IPayService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替身：代替各支付通道的 SDK（支付宝、微信、银联、花呗、渠道服充值），计费服务不在本项目里。
 * 默认回答未支付（支付取消）；只有测试自己调用 setPaid(true) 才回答已支付。
 * 收到的订单和生命周期调用记在静态字段里，供测试读取。
 */
public class StubPayService implements IPayService, IChannelPayService {

    private static volatile boolean sPaid = false;

    // 最近一次通道支付收到的订单
    public static volatile PayBean lastOrder;

    // 最近一次渠道服充值收到的参数
    public static volatile Map<String, Object> lastChannelOrder;

    // 收到的生命周期调用，按顺序
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public void pay(Activity activity, PayBean payBean, Callable<ChannelPayResult> callable) {
        lastOrder = payBean;
        callable.call(new ChannelPayResult(sPaid, sPaid ? "支付成功" : "支付取消"));
    }

    @Override
    public void pay(Activity activity, String channelPay, Map<String, Object> payInfo, IPayCallback callback) {
        lastChannelOrder = payInfo;
        if (sPaid) {
            callback.success();
        } else {
            callback.fail("支付取消");
        }
    }

    // 替身不拉起任何页面，没有结果可交回
    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult");
        return null;
    }

    @Override
    public void onStart() {
        events.add("onStart");
    }

    @Override
    public void onResume() {
        events.add("onResume");
    }

    @Override
    public void onPause() {
        events.add("onPause");
    }

    @Override
    public void onStop() {
        events.add("onStop");
    }

    @Override
    public void onRestart() {
        events.add("onRestart");
    }

    @Override
    public void onDestroy() {
        events.add("onDestroy");
    }
}
