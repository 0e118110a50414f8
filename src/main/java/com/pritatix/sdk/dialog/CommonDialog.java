/*
 * Builds a non-cancelable dialog from a layout, looks up its title, message and three buttons
 * once, and fixes its width. Callers then fill in the texts and attach listeners through the
 * setters, and each setter also makes its button visible.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;
import com.pritatix.sdk.view.SystemBaseDialog;

/**
 * 通用提示弹框：标题、内容，两个按钮（取消/确定）或一个按钮。
 * 按钮只回调监听，不自行关闭（由调用方 pop 或 dismiss）
 */
public class CommonDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mMessageTv;
    private Button mNegativeBtn;
    private Button mPositiveBtn;
    private Button mSingleBtn;

    public CommonDialog(Activity activity) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_common_dialog"));
        setCancelable(false);
        mTitleTv = findViewById(ResUtil.getResId(activity, "id", "lt_tv_title"));
        mMessageTv = findViewById(ResUtil.getResId(activity, "id", "lt_tv_message"));
        mNegativeBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_negative"));
        mPositiveBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_positive"));
        mSingleBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_single"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width is 85% of the shorter screen side, capped at 320 dp. At 1080x2340 px and density 3
        // that is min(918, 960) = 918 px; a 720 px wide screen at density 2 gives min(612, 640) =
        // 612 px.
        int width = (int) Math.min(Math.min(dm.widthPixels, dm.heightPixels) * 0.85f, 320 * dm.density);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Overridden because FEATURE_NO_TITLE removes the window title, so the text goes into the
     * layout's own title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    public void setPositiveListener(String text, View.OnClickListener listener) {
        setButton(mPositiveBtn, text, listener);
    }

    public void setNegativeListener(String text, View.OnClickListener listener) {
        setButton(mNegativeBtn, text, listener);
    }

    /**
     * 只有一个按钮时使用
     */
    public void setSingleListener(String text, View.OnClickListener listener) {
        setButton(mSingleBtn, text, listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        // Calling a setter again replaces the text and listener; the listener is wrapped in
        // ClickProxy rather than set directly.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new ClickProxy(listener));
    }
}
