/*
 * Stands in for a game that uses the SDK only through the PritatixSDK singleton. onCreate starts
 * initialisation, and the public methods each make one SDK call with the same callback object.
 * Every callback is printed and also appended to results as "step json", which the test polls. The
 * user id taken from the login callback is stored and placed in the next pay order.
 * onActivityResult and onNewIntent are passed on to the SDK, so results from screens the SDK opens
 * reach it.
 */
package com.pritatix.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 演示游戏主界面：游戏一方通过 PritatixSDK 初始化、游客登录、支付、打开用户中心、注销与退出，
 * 每个回调的 JSON 打印到标准输出。也是启动隐私弹框同意后进入的游戏主界面(lt_game_main_activity)
 */
public class GameActivity extends Activity {

    /** 收到的回调，按先后（"步骤 JSON"） */
    public final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Empty until loginCallBack runs, so an order built before login carries an empty userId.
     */
    private String mUserId = "";

    private final IPritaTixCallback mCallback = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String json) {
            // String.valueOf turns a null value into the text "null", so mUserId is never null
            // once a login callback has arrived.
            mUserId = String.valueOf(JsonUtil.fromJson(json).get("userId"));
            print("login", json);
        }

        @Override
        public void payCallBack(String json) {
            print("pay", json);
        }

        @Override
        public void loginOutCallBack(String json) {
            print("logout", json);
        }

        @Override
        public void quitCallBack(String json) {
            print("quit", json);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prints "init true" or "init false", depending on what the SDK reports.
        PritatixSDK.getInstance().initSDK(this, mCallback, new Callable<Boolean>() {
            @Override
            public void call(Boolean ok) {
                print("init", String.valueOf(ok));
            }
        });
    }

    /** 游客登录（快速注册） */
    public void guestLogin() {
        PritatixSDK.getInstance().fastRegister(mCallback);
    }

    /** 购买 6 元的 60 元宝 */
    public void pay() throws Exception {
        JSONObject order = new JSONObject();
        order.put("productName", "60元宝");
        order.put("productId", "gold60");
        // The timestamp suffix gives every run a different order id, for example "demo" followed
        // by the current milliseconds.
        order.put("orderId", "demo" + System.currentTimeMillis());
        // Stored as a JSON number, not a string.
        order.put("money", 6);
        order.put("currency", "CNY");
        order.put("userId", mUserId);
        order.put("roleId", "role1");
        order.put("zoneId", "1");
        order.put("extInfo", "demo");
        PritatixSDK.getInstance().pay(order.toString(), mCallback);
    }

    public void accountCenter() {
        PritatixSDK.getInstance().accountCenter(mCallback);
    }

    public void logout() {
        PritatixSDK.getInstance().logout(mCallback);
    }

    public void quit() {
        PritatixSDK.getInstance().quit(mCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the SDK would never see what PayActivity returns.
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PritatixSDK.getInstance().onNewIntent(intent);
    }

    private void print(String step, String json) {
        System.out.println("[demo] " + step + ": " + json);
        // Callbacks may arrive while the test is iterating results; the copy-on-write list lets
        // both happen at once without a ConcurrentModificationException.
        results.add(step + " " + json);
    }
}
