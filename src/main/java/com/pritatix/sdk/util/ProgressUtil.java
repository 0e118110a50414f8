/*
 * Manages two independent modal progress dialogs, a general tip and a payment tip, each held in
 * its own static field. Every show and dismiss is posted to a main-looper Handler, so calls from
 * any thread run on the UI thread in the order they were posted. Showing a dialog first closes any
 * existing one of the same kind, and dismissing clears its field.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载提示框（请求中提示、支付中提示），均在主线程显示/关闭
 */
public class ProgressUtil {

    /**
     * Bound to the main looper so the posted work runs on the UI thread whatever thread calls in.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Both dialog fields are read and written only inside posted runnables, and so only on the
     * main thread.
     */
    private static ProgressDialog sTipDialog;
    private static ProgressDialog sPayTipDialog;

    public static boolean isDestroyed(Activity activity) {
        // Also used by TipsTestingViewUtil; a null, finishing or destroyed activity counts as
        // gone.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void showTip(final Activity activity, final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closing the old dialog first keeps one tip on screen; otherwise the old one
                // would be left with no reference able to close it.
                closeDialog(sTipDialog);
                sTipDialog = showDialog(activity, msg);
            }
        });
    }

    public static void dismiss() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog(sTipDialog);
                sTipDialog = null;
            }
        });
    }

    public static void showPayTip(final Activity activity, final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog(sPayTipDialog);
                sPayTipDialog = showDialog(activity, msg);
            }
        });
    }

    public static void dismissPayTip() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog(sPayTipDialog);
                sPayTipDialog = null;
            }
        });
    }

    private static ProgressDialog showDialog(Activity activity, String msg) {
        // Returns null for a gone activity, so the field becomes null and a later dismiss does
        // nothing.
        if (isDestroyed(activity)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // Back presses and outside touches cannot close it; only dismiss or dismissPayTip can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void closeDialog(ProgressDialog dialog) {
        // Dismissing a dialog whose activity window is already gone can throw; the catch keeps
        // that from crashing the UI thread.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
