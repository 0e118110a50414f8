/*
 * Carries a successful login to the game as JSON. Callers fill it through setters and call
 * objToStr; there are no getters, because Gson reads the private fields directly. Every field is a
 * String, so numbers are sent as JSON strings, and any field left null is left out of the output
 * by Gson's default settings. It holds the fields of a normal login and also those of an
 * authorised login (type 3), where userId holds fromSid and fromSid, toSid, authChannelNo,
 * authCode, expiredDate and the zone lists are set.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 登录成功回调给游戏的数据
 */
public class AuthLoginBackBean {

    private String userId;//用户id（授权登录时为fromSid）
    private String channelNo;
    private String game;
    private String userName;
    private String status;//1 成功
    private String memo;//提示信息
    private String statusCode;
    private String bind;
    private String token;
    private String timestamp;
    private String adult;
    private String age;
    private String guestUpgrade;
    private String mmid;
    private String ddid;
    /**
     * By the comments, this is in seconds, while UserBean.registTime is in milliseconds, so a
     * copied value has to be converted.
     */
    private String registTime;//注册时间（秒）
    private String isGuest;//1 游客
    private String type;//3 授权登录
    private String fromSid;
    private String toSid;
    private String authChannelNo;
    private String authCode;
    private String expiredDate;
    private String zoneIds;
    private String zoneNames;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGuestUpgrade(String guestUpgrade) {
        this.guestUpgrade = guestUpgrade;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setDdid(String ddid) {
        this.ddid = ddid;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFromSid(String fromSid) {
        this.fromSid = fromSid;
    }

    public void setToSid(String toSid) {
        this.toSid = toSid;
    }

    public void setAuthChannelNo(String authChannelNo) {
        this.authChannelNo = authChannelNo;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setZoneIds(String zoneIds) {
        this.zoneIds = zoneIds;
    }

    public void setZoneNames(String zoneNames) {
        this.zoneNames = zoneNames;
    }

    /**
     * A new Gson for each call; the output keys are the field names above.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
