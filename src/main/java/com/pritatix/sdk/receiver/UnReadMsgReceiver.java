package com.pritatix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收客服sdk的未读消息广播，通过全局通知回调交给游戏
 */
public class UnReadMsgReceiver extends BroadcastReceiver {

    // 客服sdk未读消息广播
    public static final String ACTION = "sobot_unreadCountBrocast";
    public static final String EXTRA_COUNT = "noReadCount";
    public static final String EXTRA_CONTENT = "content";

    private static Callable<Object> mGlobalCallback;

    public static void setGlobalNotificationListener(Callable<Object> callback) {
        mGlobalCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        int count = intent.getIntExtra(EXTRA_COUNT, 0);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "客服未读消息数:" + count);
        if (mGlobalCallback == null) {
            return;
        }
        Map<String, Object> msg = new HashMap<>();
        msg.put("noReadNum", count);
        msg.put("newContent", content == null ? "" : content);
        Map<String, Object> data = new HashMap<>();
        data.put("cType", "Sobot");
        data.put("data", msg);
        mGlobalCallback.call(data);
    }
}
