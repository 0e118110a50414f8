package com.pritatix.sdk.pay.bean;

import com.pritatix.sdk.bean.PayBean;

/**
 * 角色妖下单返回：status为整数（1 成功），data为明文订单
 */
public class PayBaseBean {

    private int status;
    private String message;
    private PayBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PayBean getData() {
        return data;
    }
}
