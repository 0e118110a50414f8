/*
 * Creates payment service objects by reflection from class names in the SDK properties. Every call
 * builds a new instance, and any failure or wrong type gives null.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 支付服务工厂：按配置里的类名创建支付服务。
 * 类名取自配置 payService_&lt;通道别名或渠道名&gt;，没有时取 payService。
 */
public class PayServiceFactory {

    private static volatile PayServiceFactory mInstance;

    private PayServiceFactory() {
    }

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static PayServiceFactory getInstance() {
        if (mInstance == null) {
            synchronized (PayServiceFactory.class) {
                if (mInstance == null) {
                    mInstance = new PayServiceFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param alias 支付通道别名（PayChannelEnum.getAlias()）
     * @return 支付服务，配置缺失或类不符时为 null
     */
    public IPayService getPayService(Activity activity, String alias) {
        Object service = create(alias);
        return service instanceof IPayService ? (IPayService) service : null;
    }

    /**
     * 渠道服充值服务，渠道名取自配置 channelPay
     */
    public IChannelPayService getChannelPayService(Activity activity) {
        // Two lookups: channelPay gives a channel name, then payService_<name>, or payService,
        // gives the class.
        Object service = create(PropertiesUtil.getPropertiesValue("channelPay"));
        return service instanceof IChannelPayService ? (IChannelPayService) service : null;
    }

    private Object create(String name) {
        // For example, alias "abc" reads payService_abc and falls back to payService when that is
        // empty. If neither is set, className is null and trim throws, which the catch logs before
        // returning null. The class also needs an accessible no-argument constructor.
        String className = PropertiesUtil.getPropertiesValue("payService_" + name);
        if (TextUtils.isEmpty(className)) {
            className = PropertiesUtil.getPropertiesValue("payService");
        }
        try {
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "支付服务创建失败：" + name + "=" + className, e);
            return null;
        }
    }
}
