// 替身：代替智齿客服 SDK 的 SobotTransferAction（转人工规则，外部客服服务）。只有被调用的成员。
package com.sobot.chat.api.model;

import org.json.JSONObject;

public class SobotTransferAction {

    private String skillId;
    private String serviceId;
    private boolean overflow;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("skillId", skillId);
            json.put("serviceId", serviceId);
            json.put("overflow", overflow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class Builder {
        private final SobotTransferAction action = new SobotTransferAction();

        public Builder designatedSkillId(String skillId) {
            action.skillId = skillId;
            return this;
        }

        public Builder conditionIntelligentudgement() {
            return this;
        }

        public Builder overflow() {
            action.overflow = true;
            return this;
        }

        public Builder no_overflow() {
            action.overflow = false;
            return this;
        }

        public SobotTransferAction Build() {
            return action;
        }
    }

    public static class ServiceBuilder {
        private final SobotTransferAction action = new SobotTransferAction();

        public ServiceBuilder designatedServiceId(String serviceId) {
            action.serviceId = serviceId;
            return this;
        }

        public ServiceBuilder conditionIntelligentudgement() {
            return this;
        }

        public ServiceBuilder overflow() {
            action.overflow = true;
            return this;
        }

        public SobotTransferAction ServiceBuilder() {
            return action;
        }
    }
}
