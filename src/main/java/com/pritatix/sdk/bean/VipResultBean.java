/*
 * Result of the customer-service VIP lookup: status 100 means success, and data gives the
 * dedicated agent id and an overflow flag ("2" means do not pass the chat to another skill group
 * when the agent is full).
 */
package com.pritatix.sdk.bean;

/**
 * 客服VIP查询结果
 */
public class VipResultBean {

    private int status;//100 成功
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String zhichiKfId;//专属客服id
        private String android_overflow;//2 饱和不转其他技能组

        public String getZhichiKfId() {
            return zhichiKfId;
        }

        public String getAndroid_overflow() {
            return android_overflow;
        }
    }
}
