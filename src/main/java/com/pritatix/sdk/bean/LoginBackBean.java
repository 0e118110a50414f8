/*
 * Result sent to the game for login, logout and quit. Fields are set one at a time and serialised
 * with Gson in objToStr. getStatus is the only getter, so status ("1" success, "2" failure) is the
 * one value callers can read back before serialising.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 登录、注销、退出回调给游戏的数据
 */
public class LoginBackBean {

    private String status;//1 成功，2 失败
    private String memo;
    private String userId;
    private String token;
    private String game;
    private String channelNo;
    private String adult;
    private String auth;
    private String age;
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null fields are left out by Gson's defaults, so a failure that sets only status and memo
     * gives a short JSON.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
