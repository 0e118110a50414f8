/*
 * Adds a small label to the top-end corner of an activity's decor view and removes it again. All
 * work is posted to the main thread, and a single static reference tracks the label, so only one
 * can exist at a time.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 使用测试环境配置时，在页面右上角显示"测试环境"提示
 */
public class TipsTestingViewUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static TextView sTipView;

    public static void show(final Activity activity) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Because the reference is static, later show calls do nothing until dismiss
                // clears it, even after the first activity is gone.
                if (sTipView != null || ProgressUtil.isDestroyed(activity)) {
                    return;
                }
                TextView tv = new TextView(activity);
                tv.setText("测试环境");
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(12);
                tv.setBackgroundColor(0xCCE53935);
                // Gives 4dp of vertical padding and 8dp of horizontal padding.
                int padding = ApkUtil.dp2px(activity, 4);
                tv.setPadding(padding * 2, padding, padding * 2, padding);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(tv, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                // Kept so dismiss can find the label's parent and remove it.
                sTipView = tv;
            }
        });
    }

    public static void dismiss() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // The parent check covers a label already detached with its window; the reference
                // is cleared either way.
                if (sTipView != null && sTipView.getParent() != null) {
                    ((ViewGroup) sTipView.getParent()).removeView(sTipView);
                }
                sTipView = null;
            }
        });
    }
}
