/*
 * Four result hooks the game implements, each receiving the outcome of one SDK action as a string.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏接收sdk结果的回调，参数均为json字符串
 */
public interface IPritaTixCallback {

    void loginCallBack(String result);

    void payCallBack(String result);

    void loginOutCallBack(String result);

    void quitCallBack(String result);
}
