// 替身：代替智齿客服 SDK 的 Information（打开客服时的用户与会话设置，外部客服服务）。
// 只有被调用的设置方法，另有几个读取方法供测试查看用户信息。
package com.sobot.chat.api.model;

import java.util.HashSet;
import java.util.Map;

public class Information {

    private String app_key;
    private String partnerid;
    private String user_nick;

    public String getApp_key() {
        return app_key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    /**
     * These four setters drop their argument here, while the Sobot SDK's Information keeps them
     * for the chat session.
     */
    public void setIsVip(String isVip) {
    }

    public void setTransferAction(String transferAction) {
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
    }

    public void setService_mode(int service_mode) {
    }

    // 以下为界面设置，替身不使用
    public void setUseVoice(boolean useVoice) {
    }

    public void setArtificialIntelligence(boolean value) {
    }

    public void setArtificialIntelligenceNum(int num) {
    }

    public void setUseRobotVoice(boolean value) {
    }

    public void setTransferKeyWord(HashSet<String> keyWords) {
    }

    public void setShowCloseBtn(boolean value) {
    }

    public void setShowCloseSatisfaction(boolean value) {
    }

    public void setShowLeftBackPop(boolean value) {
    }

    public void setShowSatisfaction(boolean value) {
    }

    public void setCanBackWithNotEvaluation(boolean value) {
    }

    public void setTranReceptionistFlag(int flag) {
    }
}
