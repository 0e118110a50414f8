/*
 * Keeps a stack of dialogs so only the top one is visible. push and pop run their work through
 * runOnUiThread, and every access to the list is synchronized on it, while isTop and clear act at
 * once on the calling thread. So isTop sees a push made from another thread only after that posted
 * step has run.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.LinkedList;

/**
 * 弹框栈：push 时隐藏当前栈顶并显示新弹框，pop 时关闭栈顶并重新显示下一个，clear 关闭全部
 */
public class DialogStack {
    private static DialogStack sInstance;
    private final LinkedList<Dialog> mStack = new LinkedList<>();

    private DialogStack() {
    }

    public static synchronized DialogStack getInstance() {
        if (sInstance == null) {
            sInstance = new DialogStack();
        }
        return sInstance;
    }

    public void push(final Dialog dialog, final Activity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mStack) {
                    Dialog top = mStack.peek();
                    // Hide rather than dismiss keeps the lower dialog alive so pop can show it
                    // again; re-pushing the current top skips the hide.
                    if (top != null && top != dialog) {
                        top.hide();
                    }
                    // Removing first keeps each dialog in the list once, so pushing a dialog that
                    // is already lower down moves it to the top.
                    mStack.remove(dialog);
                    mStack.push(dialog);
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "弹框入栈，当前数量：" + mStack.size());
                }
            }
        });
    }

    public void pop(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mStack) {
                    Dialog top = mStack.poll();
                    if (top != null) {
                        top.dismiss();
                    }
                    Dialog next = mStack.peek();
                    // Popping an empty stack does nothing. If the activity is finishing, the top
                    // is still dismissed but the next one stays hidden in the stack.
                    if (next != null && !activity.isFinishing()) {
                        next.show();
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "弹框出栈，当前数量：" + mStack.size());
                }
            }
        });
    }

    /**
     * 是否为栈顶弹框
     */
    public boolean isTop(Dialog dialog) {
        synchronized (mStack) {
            return dialog != null && mStack.peek() == dialog;
        }
    }

    public void clear() {
        synchronized (mStack) {
            while (!mStack.isEmpty()) {
                // dismiss 可在任意线程调用
                mStack.poll().dismiss();
            }
        }
    }
}
