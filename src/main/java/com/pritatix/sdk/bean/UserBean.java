/*
 * Account data mapped by field name from the server's login reply and kept as the current user.
 * Most fields are strings holding codes, such as status "1" for success or "9" for needs
 * activation, adult "0" for a minor, realNameAuth "1" for verified and isFast "1" for a guest. The
 * int and long fields read as 0 when the reply omits them, while usableTime is a boxed Long and
 * stays null. objToStr writes every non-null field with Gson. Only some fields have setters, for
 * values the SDK changes locally after login.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 用户信息（服务端登录数据按字段名映射）
 */
public class UserBean {

    private String userId;
    private String sid;//用户唯一标识
    private String username;
    private String userpwd;//密码
    private String token;
    private String status;//1 成功，9 需激活
    private String game;
    private String channelNo;
    private String bind;//是否绑定手机
    private String phoneNum;
    private String code;
    private String timestamp;
    private String adult;//0 未成年
    /**
     * A primitive int, so a missing age reads as 0 and cannot be told apart from an explicit 0.
     */
    private int age;
    private String realNameAuth;//1 已实名
    private String reAuthTip;
    private String guestUpgrade;
    private String isFast;//1 游客
    private String mmid;
    private String ddid;
    /**
     * Milliseconds by its comment, unlike AuthLoginBackBean.registTime in seconds.
     */
    private String registTime;//注册时间（毫秒）
    private String showProtocol;//2 不展示协议
    private String noticeId;//公告id
    private String warnEndDate;//密码泄露提醒截止日期
    /**
     * Seconds of play left; KickOutHelper.kickOut starts no timer when this is null or not above
     * zero.
     */
    private Long usableTime;//防沉迷可用时长
    private String destroyTip;//账号注销提示
    /**
     * Values 1 and 2 both mean deletion is in progress; 0 is also what an omitted field gives.
     */
    private int userDestroyStatus;//1、2 注销中
    private long uid;
    private String loginVerifyAccess;//登录短信验证凭证
    private int isCodeVerify;//1 需短信验证
    private int isOpenVerify;//1 已开启登录短信验证
    private int isRegister;//1 新注册
    private int isSetPwd;//1 已设置密码
    /**
     * 14 marks an authorised login; the fromSid through zoneNames fields below belong to that
     * mode.
     */
    private int loginMode;//登录方式，14 授权登录
    private String fromSid;
    private String toSid;
    private String authChannelNo;
    private String authCode;
    private String expiredDate;
    private String zoneIds;
    private String zoneNames;

    public String getUserId() {
        return userId;
    }

    public String getSid() {
        return sid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getGame() {
        return game;
    }

    public String getBind() {
        return bind;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCode() {
        return code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    /**
     * realNameAuth has a setter, so a successful real-name step can mark the stored user verified
     * without logging in again.
     */
    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getReAuthTip() {
        return reAuthTip;
    }

    public String getGuestUpgrade() {
        return guestUpgrade;
    }

    public String getIsFast() {
        return isFast;
    }

    public String getMmid() {
        return mmid;
    }

    public String getDdid() {
        return ddid;
    }

    public String getRegistTime() {
        return registTime;
    }

    public String getShowProtocol() {
        return showProtocol;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getWarnEndDate() {
        return warnEndDate;
    }

    public Long getUsableTime() {
        return usableTime;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    public int getUserDestroyStatus() {
        return userDestroyStatus;
    }

    public long getUid() {
        return uid;
    }

    public String getLoginVerifyAccess() {
        return loginVerifyAccess;
    }

    public int getIsCodeVerify() {
        return isCodeVerify;
    }

    public int getIsOpenVerify() {
        return isOpenVerify;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getFromSid() {
        return fromSid;
    }

    public String getToSid() {
        return toSid;
    }

    public String getAuthChannelNo() {
        return authChannelNo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getZoneIds() {
        return zoneIds;
    }

    public String getZoneNames() {
        return zoneNames;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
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

    public void setBind(String bind) {
        this.bind = bind;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setShowProtocol(String showProtocol) {
        this.showProtocol = showProtocol;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public void setDestroyTip(String destroyTip) {
        this.destroyTip = destroyTip;
    }

    public void setUserDestroyStatus(int userDestroyStatus) {
        this.userDestroyStatus = userDestroyStatus;
    }

    public void setIsOpenVerify(int isOpenVerify) {
        this.isOpenVerify = isOpenVerify;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * Gson writes every non-null field, so the output mirrors whatever the server sent plus any
     * later local changes.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
