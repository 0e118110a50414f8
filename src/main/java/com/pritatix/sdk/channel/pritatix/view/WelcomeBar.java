/*
 * Shows a temporary text bar near the top of an activity after login and removes it after
 * SHOW_TIME milliseconds. show builds the popup in a task posted to the decor view, and a
 * main-looper Handler runs the delayed dismiss. dismiss can also be called early. mPopupWindow is
 * replaced on each show, so only the latest bar is tracked.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.StringUtil;

/**
 * 欢迎条：登录成功后在页面顶部显示“欢迎回来，账号”，几秒后自动消失
 */
public class WelcomeBar {
    private static final long SHOW_TIME = 3000;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PopupWindow mPopupWindow;
    /**
     * Kept as one instance so removeCallbacks in dismiss cancels exactly this pending task.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public WelcomeBar(Activity activity) {
        mActivity = activity;
    }

    public void show(final UserBean userBean) {
        final View decorView = mActivity.getWindow().getDecorView();
        // post 保证页面窗口已挂上后再显示
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    float density = mActivity.getResources().getDisplayMetrics().density;
                    TextView textView = new TextView(mActivity);
                    textView.setText("欢迎回来，" + StringUtil.getAccountName(userBean.getUsername()));
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundColor(0xCC333333);
                    // Sizes are dp scaled by density. At density 2.75 the padding is 44 px
                    // sideways and 22 px vertically, and the bar sits 66 px below the top.
                    textView.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
                    mPopupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (24 * density));
                    // If anything above throws, the exception is logged, nothing is shown and no
                    // timer is started.
                    mHandler.postDelayed(mDismissRunnable, SHOW_TIME);
                } catch (Exception e) {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG, "欢迎条显示失败：" + e.getMessage());
                }
            }
        });
    }

    public void dismiss() {
        // Cancels a pending auto-dismiss first so it cannot run later; calling this before show,
        // or twice, does nothing further.
        mHandler.removeCallbacks(mDismissRunnable);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
