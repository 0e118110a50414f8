package com.pritatix.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.stub.BackendStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * 测试基类：游戏一方是普通 Activity，后端替身在本机运行，回调以 JSON 记录
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected BackendStub stub;
    protected Activity activity;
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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 初始化sdk并等待初始化回调 */
    protected void initSdk() {
        PritatixSDK.getInstance().initSDK(activity, callback, inits::add);
        waitFor(() -> !inits.isEmpty());
    }

    /** 一边处理主线程消息一边等待条件成立（网络请求在后台线程） */
    protected void waitFor(BooleanSupplier condition) {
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
}
