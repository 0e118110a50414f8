/*
 * Layout-driven dialog assembled by its Builder. build() only stores the settings; onCreate, which
 * Dialog runs on first show, inflates the named layout, applies the window flags and measures the
 * display cutout. The inflated view, the orientation and any cutout inset not already applied then
 * go to the IOnCreateViewListener for the caller to bind. The other SDK dialogs also use
 * getThemeId to pick the day or night style.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.ResUtil;

/**
 * 系统基础弹框：由 Builder 按布局名创建，内容视图在第一次 show 时生成，
 * 生成后通过 IOnCreateViewListener 交给调用方绑定
 */
public class SystemBaseDialog extends Dialog {

    public interface IOnCreateViewListener {
        /**
         * @param view        内容根视图
         * @param orientation 0:横屏 1:竖屏
         * @param padding     刘海屏需要让出的距离（横屏为左侧，竖屏为顶部），needPadding 为 true 时已处理，传 0
         */
        void setViewAction(View view, int orientation, int padding);
    }

    /**
     * Read in onCreate, not in the constructor, so Builder changes made after build() but before
     * the first show still take effect.
     */
    private final Builder mBuilder;

    private SystemBaseDialog(Builder builder) {
        super(builder.mContext, getThemeId(builder.mContext));
        mBuilder = builder;
        setCancelable(builder.mCanceled);
        // Touching outside never closes it; only back press can, and only when mCanceled is true.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 按深色模式选择弹框主题
     */
    public static int getThemeId(Context context) {
        // The style is picked when a dialog is constructed, so a later dark-mode change only
        // affects dialogs built afterwards.
        return ResUtil.getResId(context, "style", SdkConfigManager.getInstanse().isDarkMode() ? "LtDialogNight" : "LtDialogNormal");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(ResUtil.getResId(getContext(), "layout", mBuilder.mLayoutName), null);
        setContentView(view);
        Window window = getWindow();
        // Replaces the theme's window background with transparent, so only the layout's own
        // drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mBuilder.mFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 0 for landscape and 1 for every other configuration, including undefined.
        int orientation = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        int padding = getCutoutPadding(orientation);
        // Example: landscape with a 90 px inset gives the view a left padding of 90, and the
        // listener receives 0; with needPadding false, the listener receives 90 and must apply it
        // itself.
        if (mBuilder.mNeedPadding && padding > 0) {
            if (orientation == 0) {
                view.setPadding(padding, 0, 0, 0);
            } else {
                view.setPadding(0, padding, 0, 0);
            }
            padding = 0;
        }
        if (mBuilder.mListener != null) {
            mBuilder.mListener.setViewAction(view, orientation, padding);
        }
    }

    /**
     * 刘海屏安全距离：取宿主 Activity 窗口的 DisplayCutout
     */
    private int getCutoutPadding(int orientation) {
        // DisplayCutout exists only from Android P, and only an Activity context has a window to
        // read it from; otherwise the inset is 0.
        if (!(mBuilder.mContext instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // getRootWindowInsets is null while the decor view is not attached, which counts as no
        // cutout.
        WindowInsets insets = ((Activity) mBuilder.mContext).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // In landscape the larger side is used, so left 0 and right 80 still yields 80, which
        // onCreate applies as left padding.
        return orientation == 0 ? Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()) : cutout.getSafeInsetTop();
    }

    public static class Builder {
        private final Context mContext;
        private String mLayoutName;
        private boolean mFullScreen;
        /**
         * By default the dialog pads itself for the cutout and back press can close it; full
         * screen is off.
         */
        private boolean mNeedPadding = true;
        private boolean mCanceled = true;
        private IOnCreateViewListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param layoutName 布局名
         * @param fullScreen 是否隐藏状态栏
         */
        public Builder setContentView(String layoutName, boolean fullScreen) {
            mLayoutName = layoutName;
            mFullScreen = fullScreen;
            return this;
        }

        /**
         * 是否由弹框自己给内容让出刘海屏距离
         */
        public Builder setNeedPadding(boolean needPadding) {
            mNeedPadding = needPadding;
            return this;
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 是否可以用返回键关闭
         */
        public Builder setCanceled(boolean canceled) {
            mCanceled = canceled;
            return this;
        }

        public SystemBaseDialog build() {
            return new SystemBaseDialog(this);
        }
    }
}
