package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件管理：配置plugs中有对应项（名称小写）的插件，按类名 com.pritatix.sdk.plug.名称 创建
 */
public class PlugManager {

    // 初始化时创建的工具插件（需在登录前注册监听）
    private static final String[] TOOL_PLUGS = {"Sobot"};
    // 监测插件
    private static final String[] MONITOR_PLUGS = {"Kochava"};

    private static PlugManager mInstance;
    private final Map<String, ToolPlug> mToolPlugs = new HashMap<>();
    private final Map<String, MonitorPlug> mMonitorPlugs = new HashMap<>();
    private final List<IOnLoginListener> mLoginListeners = new ArrayList<>();
    private final List<IActivityActionListener> mActivityActionListeners = new ArrayList<>();
    private Callable<Object> mGlobalCallback;

    private PlugManager() {
    }

    public static synchronized PlugManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlugManager();
        }
        return mInstance;
    }

    /**
     * sdk配置加载完成后创建插件
     */
    public void initPlugs(Activity activity) {
        for (String name : MONITOR_PLUGS) {
            if (mMonitorPlugs.containsKey(name) || !isPlugSupport(name)) {
                continue;
            }
            Object plug = newPlug(name);
            if (plug instanceof MonitorPlug) {
                ((MonitorPlug) plug).init(activity);
                mMonitorPlugs.put(name, (MonitorPlug) plug);
            }
        }
        for (String name : TOOL_PLUGS) {
            getToolPlug(name, activity);
        }
    }

    public boolean isPlugSupport(String name) {
        return !SdkConfigManager.getInstanse().getPlugConfig(name.toLowerCase()).isEmpty();
    }

    /**
     * 获取工具插件，首次获取时创建并初始化；未配置或没有该插件时返回null
     */
    public synchronized ToolPlug getToolPlug(String name, Context context) {
        ToolPlug toolPlug = mToolPlugs.get(name);
        if (toolPlug != null || !isPlugSupport(name)) {
            return toolPlug;
        }
        Object plug = newPlug(name);
        if (!(plug instanceof ToolPlug)) {
            return null;
        }
        toolPlug = (ToolPlug) plug;
        mToolPlugs.put(name, toolPlug);
        toolPlug.init(context);
        if (mGlobalCallback != null) {
            toolPlug.setGlobalNotificationListener(mGlobalCallback);
        }
        return toolPlug;
    }

    private Object newPlug(String name) {
        try {
            return Class.forName("com.pritatix.sdk.plug." + name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "插件不存在：" + name);
            return null;
        }
    }

    public Map<String, MonitorPlug> getMonitorPlugs() {
        return mMonitorPlugs;
    }

    /**
     * 向所有监测插件上报事件
     */
    public void eventReport(String eventKey, String eventValue) {
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.eventReport(eventKey, eventValue);
        }
    }

    /**
     * 通知插件用户注册
     */
    public void register(String userInfo) {
        eventReport("register", userInfo);
    }

    public void setGlobalNotificationListener(Callable<Object> callback) {
        mGlobalCallback = callback;
        for (ToolPlug plug : mToolPlugs.values()) {
            plug.setGlobalNotificationListener(callback);
        }
    }

    public void registerLoginListener(IOnLoginListener listener) {
        if (!mLoginListeners.contains(listener)) {
            mLoginListeners.add(listener);
        }
    }

    public void notifyLogin(String data) {
        for (IOnLoginListener listener : new ArrayList<>(mLoginListeners)) {
            listener.onLogin(data);
        }
    }

    public void notifyLogout(String data) {
        for (IOnLoginListener listener : new ArrayList<>(mLoginListeners)) {
            listener.onLogout(data);
        }
    }

    public void registerActivityActionListener(IActivityActionListener listener) {
        if (!mActivityActionListeners.contains(listener)) {
            mActivityActionListeners.add(listener);
        }
    }

    public List<IActivityActionListener> getActivityActionListeners() {
        return new ArrayList<>(mActivityActionListeners);
    }

    /**
     * 游戏Activity生命周期监听
     */
    public interface IActivityActionListener {

        boolean onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }
}
