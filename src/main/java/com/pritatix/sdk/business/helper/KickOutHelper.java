/*
 * Runs the anti-addiction timer and the kick-out notice. kickOut posts one delayed task on a
 * main-looper handler for the remaining play time; when the task runs, it clears itself and calls
 * the caller's callback, and the caller does the logout. Only one task is pending at a time:
 * starting a new timer or calling cancelTimer removes the old one. showKickDialog is separate, and
 * it pushes a one-button notice onto DialogStack on the UI thread.
 */
package com.pritatix.sdk.business.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 防沉迷踢下线：登录后按可用时长计时，到时回调（由调用方登出），并可弹出下线提示
 */
public class KickOutHelper {
    /**
     * Created lazily under the class lock, so all callers share one handler and one pending task.
     */
    private static KickOutHelper sInstance;

    /**
     * Bound to the main looper, so the callback always runs on the main thread whatever thread
     * called kickOut.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mKickTask;

    private KickOutHelper() {
    }

    public static synchronized KickOutHelper getInstance() {
        if (sInstance == null) {
            sInstance = new KickOutHelper();
        }
        return sInstance;
    }

    /**
     * 开始倒计时，重复调用时以最后一次为准
     *
     * @param usableTime 可用时长（秒）
     * @param callable   到时在主线程回调
     */
    public void kickOut(Activity activity, Long usableTime, final Callable callable) {
        // Runs before the validity check, so a call with null or 0 also cancels any running timer.
        cancelTimer();
        if (usableTime == null || usableTime <= 0) {
            return;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "防沉迷倒计时开始，可用时长(秒)：" + usableTime);
        mKickTask = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a later cancelTimer does nothing instead of removing a task
                // that has already run.
                mKickTask = null;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "防沉迷可用时长已用完");
                if (callable != null) {
                    // Passes null; the callback is told only that time is up.
                    callable.call(null);
                }
            }
        };
        // Seconds to milliseconds in long arithmetic; for example 5400 s gives a delay of
        // 5,400,000 ms.
        mHandler.postDelayed(mKickTask, usableTime * 1000);
    }

    public void cancelTimer() {
        if (mKickTask != null) {
            mHandler.removeCallbacks(mKickTask);
            mKickTask = null;
        }
    }

    public void showKickDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setTitle("防沉迷提示");
                dialog.setMessage(ResUtil.getString(activity, "lt_user_kick_msg"));
                // Closes by popping the stack, which keeps the stack in step with what is on
                // screen.
                dialog.setSingleListener("我知道了", v -> DialogStack.getInstance().pop(activity));
                DialogStack.getInstance().push(dialog, activity);
            }
        });
    }
}
