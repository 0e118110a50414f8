/*
 * Base for all SDK tests under Robolectric. Each test gets a reset backend stub, a plain Activity
 * as the game, and a callback that appends each JSON reply to a list. waitFor drains the main
 * looper while polling, because network replies come back from background threads through posted
 * messages. UI helpers find views by resource id name on the top showing dialog, skipping loading
 * dialogs, so tests drive dialogs by id names only.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.Kochava;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.stub.BackendStub;
import com.pritatix.stub.pay.StubPayService;
import com.sobot.chat.SobotApi;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * 测试基类：游戏一方是普通 Activity，后端替身在本机运行，回调以 JSON 记录
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * A fresh stub is started and reset before every test.
     */
    protected BackendStub stub;
    protected Activity activity;
    /**
     * CopyOnWriteArrayList lets the test thread read and iterate while callbacks append.
     */
    protected final List<Boolean> inits = new CopyOnWriteArrayList<>();
    protected final List<String> logins = new CopyOnWriteArrayList<>();
    protected final List<String> pays = new CopyOnWriteArrayList<>();
    protected final List<String> logouts = new CopyOnWriteArrayList<>();
    protected final List<String> quits = new CopyOnWriteArrayList<>();

    protected final IPritaTixCallback callback = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String json) {
            logins.add(json);
        }

        @Override
        public void payCallBack(String json) {
            pays.add(json);
        }

        @Override
        public void loginOutCallBack(String json) {
            logouts.add(json);
        }

        @Override
        public void quitCallBack(String json) {
            quits.add(json);
        }
    };

    @Before
    public void startStub() {
        stub = BackendStub.start();
        stub.reset();
        // 单例与替身静态字段里上个测试留下的：弹框、登录首页、防连点计时、支付结果、客服与广告记录
        DialogStack.getInstance().clear();
        PritatixUserManager.getInstance().setShowLoginHome(0);
        clearFastClick();
        StubPayService.setPaid(false);
        StubPayService.events.clear();
        StubPayService.lastChannelOrder = null;
        SobotApi.lastStarted = null;
        Kochava.EVENTS.clear();
        // The game activity is built only after static state is reset.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 初始化sdk并等待初始化回调 */
    protected void initSdk() {
        // This returns on the first init result, so tests that init again clear inits first.
        PritatixSDK.getInstance().initSDK(activity, callback, inits::add);
        waitFor(() -> !inits.isEmpty());
    }

    /** 一边处理主线程消息一边等待条件成立（网络请求在后台线程） */
    protected void waitFor(BooleanSupplier condition) {
        // A 15-second real-time limit fails the test. The 20 ms sleep gives background threads
        // time, and the last idle processes whatever the final change posted.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("等待超时", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * 游戏接口 login、pay 的防连点（1秒内重复调用忽略）按真实时钟静态计时：清掉上次调用的时刻，
     * 免去等待，也不受前一个测试的调用影响
     */
    protected static void clearFastClick() {
        try {
            Field f = BaseUtil.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // Zero makes the next call count as far from any earlier one.
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** 最上层正在显示的弹框（网络请求的加载框除外） */
    protected Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Loading dialogs are skipped so a spinner over a dialog does not hide its views.
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** 最上层弹框上该 id 名的控件，没有则为 null */
    protected View view(String name) {
        Dialog d = top();
        return d == null ? null : d.findViewById(id(name));
    }

    /** 输入框：直接的 EditText，或 include 条目里的 et_content */
    protected void fill(String name, String text) {
        View v = view(name);
        ((TextView) (v instanceof TextView ? v : v.findViewById(id("et_content")))).setText(text);
    }

    /** 像人一样点击：与上次点击隔开（防连点按界面时钟，两次至少隔 500 毫秒） */
    protected void click(String name) {
        // Sleeping 600 ms on the UI clock puts this tap past the 500 ms minimum gap.
        SystemClock.sleep(600);
        view(name).performClick();
        waitFor(() -> true);
    }

    /** 点发送验证码，等替身发出且发送结果已回到界面（倒计时开始），返回验证码 */
    protected String sendCode(String key, String type) {
        click("tv_code");
        // The disabled code button shows the send result reached the UI, not just the stub.
        waitFor(() -> stub.codes.containsKey(key + "|" + type) && !view("tv_code").isEnabled());
        return stub.codes.get(key + "|" + type);
    }

    /** 游客登录：游客提醒上点“进入游戏”，协议弹框（若有）点同意，返回登录回调 */
    protected JSONObject guestLogin() throws Exception {
        // Counting callbacks before the call makes finishLogin wait for this login's reply,
        // however many came earlier.
        int n = logins.size();
        PritatixSDK.getInstance().fastRegister(callback);
        enterGame();
        return finishLogin(n);
    }

    /** 等到游客升级提醒显示后点“进入游戏” */
    protected void enterGame() {
        waitFor(() -> view("lt_btn_negative") instanceof TextView
                && "进入游戏".equals(((TextView) view("lt_btn_negative")).getText().toString()));
        view("lt_btn_negative").performClick();
    }

    /** 等第 n 个登录回调；其前若弹出协议弹框则点同意 */
    protected JSONObject finishLogin(int n) throws Exception {
        waitFor(() -> logins.size() > n || top() instanceof PrivacyPolicyDialog);
        // An unchanged count means the protocol dialog, not the callback, ended the wait.
        if (logins.size() == n) {
            view("lt_btn_policy_agree").performClick();
            waitFor(() -> logins.size() > n);
        }
        return new JSONObject(logins.get(n));
    }
}
