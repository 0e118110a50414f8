/*
 * Supplies the common window for account dialogs. The constructor inflates the frame, wires back
 * and close to one handler, and sizes the window. Subclasses then add a sub-layout, register a
 * sub-view listener, and set the title, back style, submit button and bottom text. The sub-view
 * listener fires exactly once, as soon as both a sub-layout and a listener exist, whichever is set
 * first, and receives the root view. Back handling goes to a custom listener first, then to the
 * dialog stack, then to plain dismissal.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;
import com.pritatix.sdk.view.SystemBaseDialog;

/**
 * 账号类弹框的公共框架：顶部（返回/关闭、标题）、中间子布局、提交按钮、底部文字。
 * 宽度按屏幕短边缩放；子布局通过 setSubContentView 按布局名加入，
 * 子布局和 IOnCreateSubViewListener 都设置后立即回调一次
 */
public abstract class CommonScaleDialog extends Dialog {

    /**
     * Callback that binds views once the sub-layout exists; it is invoked at most once per dialog.
     */
    public interface IOnCreateSubViewListener {
        /**
         * @param view 弹框根视图（含子布局和底部区域）
         * @param type setSubContentView 传入的 type，原样带回
         */
        void setSubViewAction(View view, int type);
    }

    protected Activity mActivity;
    private View mRootView;
    private TextView mTitleTv;
    private View mBackIv;
    private View mCloseIv;
    private LinearLayout mContentLy;
    private Button mSubmitBtn;
    private TextView mBottomTv;
    private View.OnClickListener mBackListener;
    private IOnCreateSubViewListener mSubViewListener;
    private boolean mHasSubView;
    /**
     * Guards createSubView, so a second setSubContentView or listener never reruns the callback.
     */
    private boolean mSubViewCreated;
    private int mSubType;
    /**
     * A value of 0 hides both icons and makes the system back key do nothing. A value of 1 shows
     * the back arrow, and any other value shows the close icon.
     */
    private int mBackType;
    private String mDialogName = "";

    public CommonScaleDialog(Activity activity) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = LayoutInflater.from(getContext()).inflate(ResUtil.getResId(activity, "layout", "lt_common_scale_dialog"), null);
        setContentView(mRootView);
        // Not cancelable, so touching outside never closes the dialog; the back key is handled by
        // the onBackPressed override.
        setCancelable(false);
        mTitleTv = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_tv_title"));
        mBackIv = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_back"));
        mCloseIv = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_iv_close"));
        mContentLy = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_ll_content"));
        mSubmitBtn = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_btn_submit"));
        mBottomTv = mRootView.findViewById(ResUtil.getResId(activity, "id", "lt_common_bottom_tv"));
        // Both icons share one ClickProxy-wrapped handler, so back and close behave identically.
        View.OnClickListener back = new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
        mBackIv.setOnClickListener(back);
        mCloseIv.setOnClickListener(back);

        // 宽度取屏幕短边的 90%，最多 360dp
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: a 1080x2400 screen at density 3 gives min(1080 * 0.9, 360 * 3) = min(972, 1080)
        // = 972 px wide.
        int width = (int) Math.min(Math.min(dm.widthPixels, dm.heightPixels) * 0.9f, 360 * dm.density);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 返回：有返回监听时只交给监听，否则本弹框在栈顶则出栈，不在则直接关闭
     */
    private void onBack(View v) {
        if (mBackListener != null) {
            mBackListener.onClick(v);
        } else if (DialogStack.getInstance().isTop(this)) {
            DialogStack.getInstance().pop(mActivity);
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBackType != 0) {
            // Passes the icon that matches the back type, so a custom listener receives the same
            // view a tap would give.
            onBack(mBackType == 1 ? mBackIv : mCloseIv);
        }
    }

    /**
     * @param layoutName 子布局名
     * @param needScroll 子布局是否放进 ScrollView（内容较长时）
     * @param type       回调 setSubViewAction 时原样带回
     */
    public void setSubContentView(String layoutName, boolean needScroll, int type) {
        // The view is inflated against mContentLy without attaching, so it gets that parent's
        // layout params. It is then added explicitly below, either directly or inside a
        // ScrollView.
        View subView = LayoutInflater.from(getContext()).inflate(ResUtil.getResId(mActivity, "layout", layoutName), mContentLy, false);
        if (needScroll) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(subView);
            mContentLy.addView(scrollView);
        } else {
            mContentLy.addView(subView);
        }
        // Recorded before createSubView so the listener receives this type if it is already
        // registered.
        mSubType = type;
        mHasSubView = true;
        createSubView();
    }

    public void setOnCreateSubViewListener(IOnCreateSubViewListener listener) {
        mSubViewListener = listener;
        createSubView();
    }

    private void createSubView() {
        if (mHasSubView && mSubViewListener != null && !mSubViewCreated) {
            mSubViewCreated = true;
            // The whole root view is passed, so both sub-layout ids and frame ids can be found
            // from it.
            mSubViewListener.setSubViewAction(mRootView, mSubType);
        }
    }

    public void setLtTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 顶部文字类型：1 显示标题（默认），2 显示应用名
     */
    public void setTopTvType(int type) {
        // Any type other than 2 leaves the current title text untouched.
        if (type == 2) {
            mTitleTv.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
        }
    }

    /**
     * 返回按钮类型：0 不显示，1 左上角返回箭头，其他 右上角关闭
     */
    public void setBackType(int backType) {
        mBackType = backType;
        mBackIv.setVisibility(backType == 1 ? View.VISIBLE : View.INVISIBLE);
        // Hidden icons use INVISIBLE rather than GONE, so they still take up space in the top bar.
        mCloseIv.setVisibility(backType != 0 && backType != 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void setSubmitText(String text, View.OnClickListener listener) {
        mSubmitBtn.setVisibility(View.VISIBLE);
        mSubmitBtn.setText(text);
        mSubmitBtn.setOnClickListener(listener);
    }

    public void setBottomText(String text, View.OnClickListener listener) {
        mBottomTv.setVisibility(View.VISIBLE);
        mBottomTv.setText(text);
        mBottomTv.setOnClickListener(listener);
    }

    /**
     * 弹框名，用于日志
     */
    public void setIDialogName(String name) {
        mDialogName = name;
    }

    @Override
    public void show() {
        // Logs the name set by setIDialogName, which is empty if it was never set.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "显示弹框：" + mDialogName);
        super.show();
    }
}
