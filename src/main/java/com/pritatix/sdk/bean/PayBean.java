/*
 * Order data returned by the server, which is then filled in with game and user details before it
 * goes to a payment channel. pritatixNo has a getter and no setter, so it comes only from the
 * server reply, while the other fields are set locally. The three boolean flags default to false
 * when they are never set.
 */
package com.pritatix.sdk.bean;

/**
 * 下单返回的订单信息，补充游戏与用户信息后交给支付通道
 */
public class PayBean {

    /**
     * The only readable field; it identifies the order for later result and notification steps.
     */
    private String pritatixNo;//sdk订单号
    private String money;
    private String gameName;
    private String gameArea;
    private String showGameArea;
    private String channelNo;
    private String productName;
    private String username;
    private boolean payLogin;//是否支付登录
    private boolean jys;//是否角色妖充值
    private boolean preCharge;//是否预充值

    public String getPritatixNo() {
        return pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setShowGameArea(String showGameArea) {
        this.showGameArea = showGameArea;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPayLogin(boolean payLogin) {
        this.payLogin = payLogin;
    }

    public void setJys(boolean jys) {
        this.jys = jys;
    }

    public void setPreCharge(boolean preCharge) {
        this.preCharge = preCharge;
    }
}
