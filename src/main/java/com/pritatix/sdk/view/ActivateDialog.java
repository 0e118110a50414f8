/*
 * Shows a modal dialog that takes an activation code. Its layout and views are found by name, it
 * cannot be cancelled with back, and its width is fixed at 320dp. A caller must call setUserBean
 * before confirming and showActivatePage to clear and show the dialog. Confirming posts the user's
 * sid and token with game, channel and code to the activation endpoint on the login server. On
 * success, a user whose login status is "9" goes to PritatixUserManager.checkLogin, and any other
 * user gets a status "1" callback. Cancel reports status "2", and a failed request leaves the
 * dialog open.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活码弹框：登录返回状态 9（需要激活）或游戏调用 activate 时展示。
 * 登录时激活成功后继续登录，其余激活成功以登录成功回调给游戏，关闭弹框以登录失败（状态 2）回调
 */
public class ActivateDialog extends Dialog {
    /**
     * The activity is used for resources, toasts and the request context.
     */
    private final Activity mActivity;
    private final IPritaTixCallback mCallback;
    private final EditText mCodeEdit;
    /**
     * Null until setUserBean runs; confirming is refused while it is null.
     */
    private UserBean mUserBean;

    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        super(activity, SystemBaseDialog.getThemeId(activity));
        mActivity = activity;
        mCallback = callback;
        // Must run before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "lt_activate_dialog"));
        // With back disabled, the cancel button is the only way for the user to close it, and it
        // always reports status "2".
        setCancelable(false);
        // 320dp is converted to pixels by density and truncated, e.g. density 2.75 gives 880
        // pixels wide.
        getWindow().setLayout((int) (320 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCodeEdit = findViewById(ResUtil.getResId(activity, "id", "lt_et_activate_code"));
        findViewById(ResUtil.getResId(activity, "id", "lt_btn_activate_cancel")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the game receives the cancel result.
                dismiss();
                callBack("2", ResUtil.getString(mActivity, "lt_activate_cancel_msg"));
            }
        }));
        findViewById(ResUtil.getResId(activity, "id", "lt_btn_activate_confirm")).setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces are not sent as part of the code.
                activate(mCodeEdit.getText().toString().trim());
            }
        }));
    }

    /**
     * 设置待激活的用户
     */
    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    /**
     * 展示激活页面
     */
    public void showActivatePage() {
        // Clears earlier input on each show, and skips showing on a finishing activity whose
        // window would be invalid.
        mCodeEdit.setText("");
        if (!mActivity.isFinishing()) {
            show();
        }
    }

    /**
     * 提交激活码到登录服务器
     */
    private void activate(String code) {
        // Blank input or the text "null" is rejected before any request is made.
        if (PreCheck.isAnyBlankOrNull(code)) {
            ToastUtils.show(ResUtil.getString(mActivity, "lt_activate_input_hint"));
            return;
        }
        // Without a user there is no sid or token to send, so nothing is submitted.
        if (mUserBean == null) {
            ToastUtils.show(ResUtil.getString(mActivity, "lt_activate_no_user_msg"));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The sid and token come from the user set through setUserBean.
        params.put("sid", mUserBean.getSid());
        params.put("token", mUserBean.getToken());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", SdkConfigManager.getInstanse().getChannelNo());
        params.put("activateCode", code);
        // The endpoint is the login base URL plus the activation path, read again on each submit.
        String url = SdkConfigManager.getInstanse().getLoginUrl() + BaseConstantUtil.PRITATIX_ACTIVATE_GAME_URL;
        CommonHttpService.startRequestTask(mActivity, params, true, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean bean) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "激活返回：" + bean.getStatus() + " " + bean.getMessage());
                // Only the success status closes the dialog; every other status keeps it open for
                // another try.
                if (CommonHttpService.STATUS_SUCCESS.equals(bean.getStatus())) {
                    dismiss();
                    ToastUtils.show(ResUtil.getString(mActivity, "lt_activate_success_msg"));
                    // The status tested is the one stored on the user before showing, not the one
                    // in this response.
                    if ("9".equals(mUserBean.getStatus())) {
                        //登录时激活：重新校验登录态，按一般登录继续并回调登录结果
                        PritatixUserManager.getInstance().checkLogin(mUserBean);
                        return;
                    }
                    // Activation outside login reports success as a status "1" login result.
                    callBack("1", ResUtil.getString(mActivity, "lt_activate_success_msg"));
                } else {
                    // Prefers the server's message and uses the local failure text only when it is
                    // blank or "null".
                    ToastUtils.show(PreCheck.isAnyBlankOrNull(bean.getMessage()) ? ResUtil.getString(mActivity, "lt_activate_fail_msg") : bean.getMessage());
                }
            }
        }, url);
    }

    /**
     * 以登录结果回调给游戏
     */
    private void callBack(String status, String memo) {
        // Builds the login-style result string that the game's callback receives.
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setStatus(status);
        loginBackBean.setMemo(memo);
        // Without a user the result carries only status and memo.
        if (mUserBean != null) {
            // Uses sid as the user id and falls back to userId when sid is blank or "null".
            loginBackBean.setUserId(PreCheck.isAnyBlankOrNull(mUserBean.getSid()) ? mUserBean.getUserId() : mUserBean.getSid());
            loginBackBean.setToken(mUserBean.getToken());
            loginBackBean.setGame(SdkConfigManager.getInstanse().getGame());
            loginBackBean.setChannelNo(SdkConfigManager.getInstanse().getChannelNo());
        }
        String result = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "激活结果：" + result);
        // A null callback is allowed; the result is then only logged.
        if (mCallback != null) {
            mCallback.loginCallBack(result);
        }
    }
}
