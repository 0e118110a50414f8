/*
 * Runs identity verification for a logged-in user. show() pushes a NameIdCardDialog onto the
 * dialog stack and reports a view, and a submit action triggers bindIdCard. The bind request goes
 * to one of two CommonHttpService endpoints, chosen by a stored cloudLogin flag. Status "0" marks
 * the user as verified, toasts, and clears the whole dialog stack. Any other status toasts the
 * server message and leaves the dialog open.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.dialog.NameIdCardDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Map;

/**
 * 已登录用户实名认证：姓名+身份证号 → 绑定身份证 → 成功后关闭弹框
 */
public class BindIdCardPresenter extends BasePresenter {
    private boolean mNeedAgreement;
    private boolean mCanBack;
    private String mTopContent;
    private View.OnClickListener mBackListener;

    /**
     * @param needAgreement 是否需要勾选协议
     * @param canBack       是否显示返回按钮
     * @param topContent    顶部文案
     * @param backListener  返回按钮监听，为 null 时返回上一个弹框
     */
    public BindIdCardPresenter(Activity activity, UserBean userBean, boolean needAgreement, boolean canBack,
                               String topContent, View.OnClickListener backListener) {
        super(activity, userBean);
        mNeedAgreement = needAgreement;
        mCanBack = canBack;
        mTopContent = topContent;
        mBackListener = backListener;
    }

    @Override
    public void show() {
        // An empty bottom text means no bottom link is wired, so only submit actions can arrive;
        // the check below ignores any others anyway.
        CommonScaleDialog dialog = new NameIdCardDialog(mActivity, "实名认证", "提交认证", "", mNeedAgreement, mTopContent,
                new Callable<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> idCardData) {
                        if ("submit".equals(idCardData.get("action"))) {
                            bindIdCard(idCardData.get("realName"), idCardData.get("idCard"));
                        }
                    }
                });
        // Set after construction, overriding the dialog's own back type of 1.
        dialog.setBackType(mCanBack ? 1 : 0);
        // A null listener lets the dialog fall back to popping the stack or dismissing.
        dialog.setBackListener(mBackListener);
        DialogStack.getInstance().push(dialog, mActivity);
        ShushuLogHelper.getInstance().viewReport(mActivity, "实名认证", "");
    }

    private void bindIdCard(String realName, String idCard) {
        Callable<BaseBean> result = new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                // setRealNameAuth updates this shared UserBean in place, so any code holding it
                // sees the change.
                if ("0".equals(baseBean.getStatus())) {
                    mUserBean.setRealNameAuth("1");
                    ToastUtils.show("实名认证成功");
                    // Clears the stack instead of popping, closing every stacked dialog, including
                    // those beneath this one.
                    DialogStack.getInstance().clear();
                } else {
                    ToastUtils.show(baseBean.getMessage());
                }
            }
        };
        // 云游戏（抖音）登录的账号走抖音绑定接口
        if ((Boolean) SharedPreferencesUtil.get(mActivity, "cloudLogin", false)) {
            CommonHttpService.bindIdCardNewByCloud(mActivity, mUserBean.getUsername(), mUserBean.getSid(), idCard, realName,
                    mUserBean.getToken(), result);
        } else {
            // The regular endpoint also sends the uid, which the cloud variant does not take.
            CommonHttpService.bindIdCardNew(mActivity, mUserBean.getUsername(), mUserBean.getSid(), idCard, realName,
                    mUserBean.getToken(), mUserBean.getUid(), result);
        }
    }
}
