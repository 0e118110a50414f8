/*
 * Shows the user agreement and privacy policy pages in a WebView inside a dialog. The constructor
 * wires the tabs and buttons once; show(type, callable) then chooses which tabs are visible and
 * which page loads first, and stores the callback. Tab clicks go through showPage, which recolors
 * the tabs and loads the configured account URL plus the page name. Both buttons end in onResult,
 * which closes the dialog and reports one result string. With needAgree the dialog can't be
 * cancelled, so the user must refuse or agree.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 用户协议/隐私政策弹框，网页内容来自配置的 accountUrl。
 * show(type) 的 type 按位：1 隐私政策，2 用户协议，3 两者（可切换）。
 * 需要同意时展示“拒绝/同意”，回调 "cancel"/"agree"；否则只有“关闭”，回调 "close"
 */
public class PrivacyPolicyDialog extends Dialog {
    /**
     * Bit flags for the type argument of show; 3 sets both bits.
     */
    private static final int TYPE_POLICY = 1;
    private static final int TYPE_AGREEMENT = 2;

    private final Activity mActivity;
    private final boolean mNeedAgree;
    private final boolean mShowPolicyFirst;
    private final WebView mWebView;
    private final TextView mAgreementTab;
    private final TextView mPolicyTab;
    /**
     * Replaced on every show call, so onResult reports to whichever callback was stored last.
     */
    private Callable mCallable;

    /**
     * @param needAgree       是否需要用户同意（登录后协议确认）
     * @param showPolicyFirst 两者都展示时是否先展示隐私政策
     */
    public PrivacyPolicyDialog(Activity activity, boolean needAgree, boolean showPolicyFirst) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        mActivity = activity;
        mNeedAgree = needAgree;
        mShowPolicyFirst = showPolicyFirst;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_privacy_policy_dialog"));
        setCancelable(!needAgree);
        float density = activity.getResources().getDisplayMetrics().density;
        // Fixes the width at 360 dp in pixels, e.g. 1080 px at density 3, while the height follows
        // the content.
        getWindow().setLayout((int) (360 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView = findViewById(ResUtil.getResId(activity, "id", "lt_web_policy"));
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // links to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mAgreementTab = findViewById(ResUtil.getResId(activity, "id", "lt_tv_tab_agreement"));
        mPolicyTab = findViewById(ResUtil.getResId(activity, "id", "lt_tv_tab_policy"));
        mAgreementTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TYPE_AGREEMENT);
            }
        });
        mPolicyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TYPE_POLICY);
            }
        });
        Button cancelBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_policy_cancel"));
        cancelBtn.setText(ResUtil.getString(activity, needAgree ? "lt_privacy_refuse" : "lt_privacy_close"));
        // Wrapped in ClickProxy so a double tap can't report two results.
        cancelBtn.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(mNeedAgree ? BaseConstantUtil.CANCEL : "close");
            }
        }));
        Button agreeBtn = findViewById(ResUtil.getResId(activity, "id", "lt_btn_policy_agree"));
        // Without needAgree only the close button remains, and it reports "close" instead of
        // BaseConstantUtil.CANCEL.
        agreeBtn.setVisibility(needAgree ? View.VISIBLE : View.GONE);
        agreeBtn.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult("agree");
            }
        }));
    }

    /**
     * 展示协议
     * @param type 1 隐私政策，2 用户协议，3 两者
     * @param callable 结果回调，可为 null
     */
    public void show(int type, Callable callable) {
        mCallable = callable;
        boolean hasPolicy = (type & TYPE_POLICY) != 0;
        boolean hasAgreement = (type & TYPE_AGREEMENT) != 0;
        mPolicyTab.setVisibility(hasPolicy ? View.VISIBLE : View.GONE);
        mAgreementTab.setVisibility(hasAgreement ? View.VISIBLE : View.GONE);
        // Example: type 3 with mShowPolicyFirst false gives true && (false || false), so the
        // agreement loads; with mShowPolicyFirst true the policy loads; type 1 always loads the
        // policy and type 2 the agreement.
        showPage(hasPolicy && (mShowPolicyFirst || !hasAgreement) ? TYPE_POLICY : TYPE_AGREEMENT);
        // If the Activity is finishing, nothing is shown, so the buttons can't be pressed and
        // callable is never called.
        if (!mActivity.isFinishing()) {
            show();
        }
    }

    private void showPage(int page) {
        boolean isPolicy = page == TYPE_POLICY;
        mPolicyTab.setTextColor(isPolicy ? Color.parseColor("#FF2D7CF6") : Color.GRAY);
        mAgreementTab.setTextColor(isPolicy ? Color.GRAY : Color.parseColor("#FF2D7CF6"));
        // The URL is rebuilt on every tab switch, so switching tabs always reloads the WebView.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + (isPolicy ? BaseConstantUtil.LT_PRIVACY_HTML : BaseConstantUtil.LT_PROTOCOL_HTML);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "协议地址：" + url);
        mWebView.loadUrl(url);
    }

    private void onResult(String result) {
        // Dismissal comes first, so the callable always sees the dialog closed; a null callable
        // just closes it.
        dismiss();
        if (mCallable != null) {
            mCallable.call(result);
        }
    }
}
