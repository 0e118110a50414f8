/*
 * Base class for account flows. It stores the activity and the user for subclasses, which
 * implement show() to start their flow.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;

/**
 * 账号相关流程的基类：持有宿主 Activity 和当前用户，子类在 show() 中弹出自己的第一个弹框
 */
public abstract class BasePresenter {
    protected Activity mActivity;
    protected UserBean mUserBean;

    public BasePresenter(Activity activity, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
    }

    public abstract void show();
}
