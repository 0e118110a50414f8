/*
 * Receives login and logout notices, each carrying one string payload.
 */
package com.pritatix.sdk.callback;

/**
 * 登录、登出监听
 */
public interface IOnLoginListener {

    void onLogin(String data);

    void onLogout(String data);
}
