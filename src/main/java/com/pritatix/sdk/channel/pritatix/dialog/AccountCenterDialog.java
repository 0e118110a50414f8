/*
 * Builds and runs the SDK's account-center dialog for the user who is logged in now. The
 * constructor reads an optional JSON parameter, loads the login user and prepares a
 * SystemBaseDialog whose create-view callback passes the inflated layout to initView. initView
 * wires the items every mode shares (switch account, agreements, privacy lists, version, notch
 * padding), then branches on the login mode. The value 14 runs initViewAuth, which only hides
 * entries. Any other value runs initViewNormal, which fills and toggles the account rows, then
 * initActionNormal, which attaches their click handlers. show() and dismiss() drive the dialog,
 * and every tap and view is sent to the click-report helper.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.manager.LtAuthLoginManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.presenter.BindIdCardPresenter;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.LoginManagePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.CommonViewUtil;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.ClickProxy;
import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.sdk.view.SystemBaseDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 账号中心
 */
public class AccountCenterDialog
{
    /**
     * Root view field; nothing in this class assigns or reads it, since initView works on the view
     * the builder hands it.
     */
    private View mRootView;
    private SystemBaseDialog.Builder mBuilder;
    private SystemBaseDialog mDialog;
    private Activity mContext;
    /**
     * Snapshot of the login user taken in the constructor. The labels, the real-name state, the
     * bind state and every presenter opened from here read this same object.
     */
    private UserBean mUserBean;
    private TextView mTvUsername;
    private TextView mTvVersion;
    private LinearLayout mPrivacyPolicy;
    private Button mSwitchAccountBtn;
    private LinearLayout mContactHelpItem;
    private LinearLayout mAlterPwdItem;
    private LinearLayout mDestroyAccount;
    private LinearLayout mLoginManage;
    /**
     * Red-dot badge on the login-management row. initViewNormal assigns it, and the row's click
     * handler reads it to decide whether to store the dismissed flag.
     */
    private ImageView mLoginManageRedPoint;
    private LinearLayout mBindIdCard;
    private LinearLayout mUserAgreement;
    private LinearLayout mPrivacyCollection;
    private LinearLayout mThirdPartyCollection;
    private LinearLayout mBindPhoneItem;
    private LinearLayout mWelfareItem;
    private LinearLayout mAuthLogin;
    /**
     * Label of the bind-phone row, kept in a field so the login-management callback can switch the
     * row back into its "view bound phone" state.
     */
    private TextView mTvBindPhone;
    //进行登录模式的判断
    private int mLoginMode = 0;
    //切换账号的方式
    private String mSwitchAccountType = "1";
    //五次点击计数
    private int mClickCount;

    /**
     * If parsing, user lookup or building throws, the exception is only printed and mDialog stays
     * null, so show() and dismiss() skip the dialog calls.
     */
    public AccountCenterDialog(String params, Activity context)
    {
        try
        {
            mContext = context;
            // Runs before the dialog is built, so mSwitchAccountType is final by the time the
            // switch-account listener is created.
            parseParam(params);
            mUserBean = PritatixUserManager.getInstance().getLoginUser();
            //get the login mode
            mLoginMode = mUserBean.getLoginMode();
            // The layout is looked up by resource name. No default padding is applied because
            // initView adds its own padding when the screen needs it.
            mBuilder = new SystemBaseDialog.Builder(mContext).setContentView("lt_new_account_center_dialog", false).setNeedPadding(false).setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener()
            {
                @Override
                public void setViewAction(View view, int orientation,int padding)
                {
                    // The builder supplies the orientation and a padding amount, which initView
                    // uses for screen-cutout spacing.
                    initView(view,orientation,padding);
                }
            });
            // Lets the dialog be cancelled, in addition to the back icon that dismisses it
            // explicitly.
            mBuilder.setCanceled(true);
            mDialog = mBuilder.build();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Everything runs inside one try, so an exception in any step (a missing view, a failing row)
     * stops every step after it in this method, including the mode-specific setup.
     */
    private void initView(final View view,int orientation,int padding)
    {
        try
        {
            // Views are found by resource-name lookups through ResUtil rather than R constants. A
            // name missing from the layout gives null, which the later null checks guard against
            // only for some rows.
            ImageView ivBack = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_dialog_back"));
            //返回
            ivBack.setOnClickListener(new ClickProxy(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mDialog.dismiss();
                }
            }));
            mTvUsername = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_username"));
            mTvVersion = view.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_version"));
            mContactHelpItem = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_contact_helper"));
            mAlterPwdItem = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_change_password"));
            mSwitchAccountBtn = view.findViewById(ResUtil.getResId(mContext, "id", "lt_btn_switch_account"));
            mWelfareItem = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_welfare_center"));
            mLoginManage = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_login_manage"));
            mBindPhoneItem = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_bind_phone"));
            mBindIdCard = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_bind_id_card"));
            mAuthLogin = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_auth_login"));
            mDestroyAccount = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_delete_account"));
            mPrivacyPolicy = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_privacy_policy"));
            mPrivacyCollection = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_privacy_collection"));
            mThirdPartyCollection = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_third_party_collection"));
            mUserAgreement = view.findViewById(ResUtil.getResId(mContext, "id", "lt_ll_user_agreement"));

            // This listener is attached in both login modes, so switching accounts stays reachable
            // even when initViewAuth hides the other rows.
            if (mSwitchAccountBtn != null)
            {
                //切换账号
                mSwitchAccountBtn.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "切换账号");
                        //根据传来的不同的参数进行判断走哪个接口
                        if("1".equals(mSwitchAccountType))
                        {
                            PritatixSDK.getInstance().switchAccount(null);
                        }
                        else
                        {
                            PritatixSDK.getInstance().switchAccount("0", null);
                        }
                    }
                }));
            }

            //用户协议
            if (mUserAgreement != null)
            {
                // Each menu row shares one item layout, so the icon and the title are found inside
                // the row by the same two ids and then filled in per row.
                ImageView icon1 = mUserAgreement.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle1 = mUserAgreement.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                // getResIdSupportDark picks the drawable by name, with a dark-theme variant where
                // ResUtil supports one.
                icon1.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_agreement"));
                tvTitle1.setText("示例用户协议");
                mUserAgreement.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "示例用户协议");
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mContext,false,false);
                        // The user-agreement entry passes page 3 with its flags false/false, while
                        // the privacy-policy entry below passes page 1 with false/true. These are
                        // the only differences between the two taps.
                        privacyPolicyDialog.show(3,null);
                    }
                }));
            }

            //隐私协议
            if (mPrivacyPolicy != null)
            {
                ImageView icon2 = mPrivacyPolicy.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle2 = mPrivacyPolicy.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                icon2.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_policy"));
                tvTitle2.setText("示例隐私政策");
                mPrivacyPolicy.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "示例隐私政策");
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mContext,false, true);
                        privacyPolicyDialog.show(1,null);
                    }
                }));
            }

            //个人信息收集清单
            if (mPrivacyCollection != null)
            {
                ImageView icon2 = mPrivacyCollection.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle2 = mPrivacyCollection.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                icon2.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_informationlist"));
                tvTitle2.setText("个人信息收集清单");
                mPrivacyCollection.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "个人信息收集清单");
                        // The collection list opens through the SDK's generic start entry with the
                        // module name "PrivacyCollection" and empty extra parameters.
                        PritatixSDK.getInstance().start("PrivacyCollection", "", null);
                    }
                }));
            }

            //第三方信息共享清单
            if (mThirdPartyCollection != null)
            {
                ImageView icon2 = mThirdPartyCollection.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle2 = mThirdPartyCollection.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                icon2.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_sharedlist"));
                tvTitle2.setText("第三方信息共享清单");
                mThirdPartyCollection.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "第三方信息共享清单");
                        // Same dispatch as the personal-information list, with the module name
                        // "ThirdPartyCollection".
                        PritatixSDK.getInstance().start("ThirdPartyCollection", "", null);
                    }
                }));
            }

            // The version label shows the SDK version name read from the properties file.
            mTvVersion.setText(PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME));

            //判断是否是全面屏如果是的话，就进行padding的增加
            if(padding > 0)
            {
                // This inner try keeps a layout mismatch here from cancelling the login-mode setup
                // that follows.
                try
                {
                    RelativeLayout parentRelativeLayout = view.findViewById(ResUtil.getResId(mContext, "id", "lt_account_center_title_ry"));
                    // In landscape the inset is on the left. The title bar gets left padding, and
                    // the content block gets a left margin of the inset plus 14dp, with 12dp top
                    // and bottom and 14dp right. For example, with an 80px inset and a 14dp value
                    // of 42px, the left margin is 122px. Otherwise the inset goes on top of the
                    // title bar.
                    if(orientation == BaseConstantUtil.ORIENTATION_LANDSCAPE)
                    {
                        LinearLayout parentLinearLayout = view.findViewById(ResUtil.getResId(mContext, "id", "lt_account_center_content_ly"));
                        parentRelativeLayout.setPadding(padding,0,0,0);
                        // The cast assumes the content block sits in a LinearLayout parent. Any
                        // other parent type throws and is caught just below.
                        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)parentLinearLayout.getLayoutParams();
                        params.setMargins(padding + ApkUtil.dp2px(mContext, 14), ApkUtil.dp2px(mContext, 12), ApkUtil.dp2px(mContext, 14), ApkUtil.dp2px(mContext, 12));
                        parentLinearLayout.setLayoutParams(params);
                    }
                    else
                    {
                        parentRelativeLayout.setPadding(0,padding,0,0);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            //授权登录模式与普通模式
            if(mLoginMode == 14)
            {
                initViewAuth(view);
            }
            else
            {
                initViewNormal(view);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-blank "type" string in a JSON object replaces the default "1". A blank or missing
     * input, a missing key or malformed JSON keeps the default, because the exception is only
     * printed.
     */
    private void parseParam(String params)
    {
        try
        {
            if (PreCheck.isAnyBlankOrNull(params))
            {
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            String type = jsonObject.optString("type");
            if (PreCheck.isAnyBlankOrNull(type))
            {
                return;
            }
            mSwitchAccountType = type;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects the contact, password and welfare rows to be present, since their child views are
     * read without null checks. A missing row throws into initView's catch, and then no listeners
     * are attached.
     */
    private void initViewNormal(View view)
    {
        ImageView ivAvatarBg = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_avatar_bg_real_name"));
        ImageView ivRealName = view.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_real_name_tag"));
        ImageView icon1 = mContactHelpItem.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
        TextView tvTitle1 = mContactHelpItem.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
        ImageView icon2 = mAlterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
        TextView tvTitle2 = mAlterPwdItem.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
        ImageView icon3 = mWelfareItem.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
        TextView tvTitle3 = mWelfareItem.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));

        icon2.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_password"));
        icon1.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_customerservice"));
        icon3.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_gift"));
        tvTitle3.setText("福利中心");

        // The row title depends on whether the user already has a password, 1 meaning set. The
        // click handler in initActionNormal checks the same field again when tapped.
        if (mUserBean.getIsSetPwd() == 1)
        {
            tvTitle2.setText("修改密码");
        }
        else
        {
            tvTitle2.setText("设置密码");
        }

        tvTitle1.setText("联系客服");

        if (mLoginManage != null)
        {
            try
            {
                ImageView icon4 = mLoginManage.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle4 = mLoginManage.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                mLoginManageRedPoint = mLoginManage.findViewById(ResUtil.getResId(mContext, "id", "lt_red_point"));

                icon4.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_manage"));
                tvTitle4.setText("登录管理");

                // The badge defaults to enabled. It is disabled only when the channel config has
                // lvRedDotSwitch equal to "0". A missing key becomes the text "null" through
                // String.valueOf, so it keeps the badge enabled.
                boolean switchVisible = true;
                Map<String, Object> configMap = SdkConfigManager.getInstanse().getChannelConfig(BaseConstantUtil.SDK_CP_PRITATIX);
                if (configMap != null && configMap.size() > 0)
                {
                    String switchCode = String.valueOf(configMap.get("lvRedDotSwitch"));
                    if (!PreCheck.isAnyBlankOrNull(switchCode) && "0".equals(switchCode))
                    {
                        switchVisible = false;
                    }
                }
                if(switchVisible)
                {
                    // The stored flag turns true the first time the row is tapped while the badge
                    // shows. It defaults to false, so a fresh install shows the dot until that
                    // first tap.
                    Boolean isClick = (Boolean) SharedPreferencesUtil.get(mContext,PritatixConstant.LOGIN_MANAGE_RED_POINT_KEY,false);
                    if(isClick)
                    {
                        // INVISIBLE rather than GONE keeps the dot's space in the row layout, so
                        // the row does not shift when it hides.
                        mLoginManageRedPoint.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        mLoginManageRedPoint.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    mLoginManageRedPoint.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (mDestroyAccount != null)
        {
            ImageView icon5 = mDestroyAccount.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
            TextView tvTitle5 = mDestroyAccount.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
            icon5.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_logout"));
            tvTitle5.setText("");
        }
        // The username may start with a country code in parentheses. An empty name shows the
        // generic "personal center" title instead of an account line.
        if (mTvUsername != null)
        {
            String username = mUserBean.getUsername();
            if(TextUtils.isEmpty(username))
            {
                mTvUsername.setText("个人中心");
            }
            else
            {
                //删除国际码
                String code = "";
                // For example, "(852)12345678" gives the code "852" and the remainder "12345678".
                // A "(" with no ")" after it makes substring throw into initView's catch, and the
                // rest of the setup stops.
                if(username.contains("("))
                {
                    code = username.substring(username.indexOf("(") + 1, username.indexOf(")"));
                    username = username.substring(username.indexOf(")") + 1);
                }

                // No code, or the code "86", shows only the formatted name. Any other code is
                // shown first as "+code" followed by two spaces.
                if(TextUtils.isEmpty(code) || "86".equals(code))
                {
                    username = StringUtil.getAccountName(username);
                    mTvUsername.setText("示例账号：" + username);
                }
                else
                {
                    username = StringUtil.getAccountName(username);
                    mTvUsername.setText("示例账号：" + "+" + code + "  " + username);
                }
            }
        }
        //授权登录默认隐藏
        if(mAuthLogin != null)
        {
            // Hidden first. The asynchronous check near the end of this method may show it again,
            // with or without animation.
            mAuthLogin.setVisibility(View.GONE);
        }
        //当开发环境时，连续点击用户名五次退出登录
        try
        {
            // The five-tap logout exists only when the properties "mode" is "debug". The listener
            // is a plain one without ClickProxy, and every tap counts toward the five.
            String mode = PropertiesUtil.getPropertiesValue("mode");
            if ("debug".equals(mode))
            {
                mTvUsername.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mClickCount++;
                        // After the fifth tap the user is logged out and the count resets, so a
                        // sixth tap starts a new cycle. dismiss() also resets the count.
                        if(mClickCount >= 5)
                        {
                            PritatixUserManager.getInstance().initiativeQuit();
                            mClickCount = 0;
                        }
                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        //绑定身份证号
        if (mBindIdCard != null)
        {
            // A real-name value of "1" hides the verification row and shows the verified avatar
            // frame and tag. Any other value shows the row, the unverified artwork and a listener
            // that opens the ID-card binding flow.
            if("1".equals(mUserBean.getRealNameAuth()))
            {
                mBindIdCard.setVisibility(View.GONE);
                ivAvatarBg.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_personal_center_realname_avatarbox"));
                ivRealName.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_personal_center_realname"));
            }
            else
            {
                //未实名时显示实名认证入口
                mBindIdCard.setVisibility(View.VISIBLE);
                ivAvatarBg.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_personal_center_norealname_avatarbox"));
                ivRealName.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_personal_center_norealname"));
                ImageView icon5 = mBindIdCard.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
                TextView tvTitle5 = mBindIdCard.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
                icon5.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_verified"));
                tvTitle5.setText("实名认证");
                mBindIdCard.setOnClickListener(new ClickProxy(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ShushuLogHelper.getInstance().clickReport(mContext, "去实名认证");
                        // The presenter's back listener clears the whole dialog stack, not just
                        // the binding screen.
                        BindIdCardPresenter bindIdCardPresenter = new BindIdCardPresenter(mContext, mUserBean, false,true, "",new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                DialogStack.getInstance().clear();
                                ShushuLogHelper.getInstance().clickReport(mContext, "返回");
                            }
                        });
                        bindIdCardPresenter.show();
                    }
                }));
            }
        }

        //绑定手机号初始化
        //1  查询绑定手机号状态
        if (mBindPhoneItem != null)
        {
            ImageView icon9 = mBindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
            icon9.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_bindingphone"));
            mTvBindPhone = mBindPhoneItem.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
            // A bind value of "1" makes the row query and show the bound number. Any other value
            // makes the row open phone binding, which switches the row to the query state once it
            // finishes.
            if("1".equals(mUserBean.getBind()))
            {
                checkBindPhone(mTvBindPhone);
            }
            else
            {
                gotoBindPhone(mTvBindPhone);
            }
        }

        if(mWelfareItem != null)
        {
            try
            {
                boolean visible = true;
                // The welfare row shows only when the "vipwelfare" plugin config exists, is
                // non-empty and has vipSwitch equal to "1". Otherwise the row is GONE.
                Map<String,Object> plugConfig = SdkConfigManager.getInstanse().getPlugConfig("vipwelfare");
                if(plugConfig != null && plugConfig.size() > 0)
                {
                    String switchCode = String.valueOf(plugConfig.get("vipSwitch"));
                    if(PreCheck.isAnyBlankOrNull(switchCode) || !"1".equals(switchCode))
                    {
                        visible = false;
                    }
                }
                else
                {
                    visible = false;
                }

                if(visible)
                {
                    mWelfareItem.setVisibility(View.VISIBLE);
                    String desc = String.valueOf(plugConfig.get("descText"));
                    String url = String.valueOf(plugConfig.get("downloadUrl"));
                    String scheme = String.valueOf(plugConfig.get("scheme"));
                    if(!PreCheck.isAnyBlankOrNull(desc))
                    {
                        tvTitle3.setText(desc);
                    }
                    // If the config gives no download URL or scheme, built-in defaults are used,
                    // so the click handler always has both targets.
                    if(PreCheck.isAnyBlankOrNull(url))
                    {
                        url = "https://app.example/utility/openApp.html#/download";
                    }
                    if(PreCheck.isAnyBlankOrNull(scheme))
                    {
                        scheme = "ltcapp://app.example/main/home";
                    }
                    // Final copies are needed because the anonymous listener captures them.
                    final String finalUrl = url;
                    final String finalScheme= scheme;
                    mWelfareItem.setOnClickListener(new ClickProxy(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ShushuLogHelper.getInstance().clickReport(mContext, "会员福利");
                            try
                            {
                                // The scheme is tried first as a browsable VIEW intent in a new
                                // task. If startActivity throws, for example when no app handles
                                // the scheme, the download URL is opened instead, and a toast
                                // reports the feature unavailable if that also fails.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(finalScheme));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                            catch (Exception e)
                            {
                                try
                                {
                                    Uri uri = Uri.parse(finalUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                    ToastUtils.show("该功能出现异常，暂时已关闭");
                                }
                            }
                        }
                    }));
                }
                else
                {
                    mWelfareItem.setVisibility(View.GONE);
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if(mAuthLogin != null)
        {
            ImageView ivIcon = mAuthLogin.findViewById(ResUtil.getResId(mContext, "id", "lt_iv_icon"));
            ivIcon.setImageResource(ResUtil.getResIdSupportDark(mContext, "drawable", "lt_diy_personal_center_authorized"));
            TextView tvText = mAuthLogin.findViewById(ResUtil.getResId(mContext, "id", "lt_tv_text"));
            tvText.setText("授权登录");
            mAuthLogin.setOnClickListener(new ClickProxy(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShushuLogHelper.getInstance().clickReport(mContext, "授权登录");
                    AuthLoginPolicyDialog authLoginPolicyDialog = new AuthLoginPolicyDialog(mContext,mUserBean);
                    authLoginPolicyDialog.show(null);
                }
            }));
            //是否需要进行动画显示
            LtAuthLoginManager.isNeedShowAuthLogin(mContext, mUserBean, new Callable()
            {
                @Override
                public void call(Object o)
                {
                    if("fast".equals(String.valueOf(o)))
                    {
                        showAuthLogin();
                    }
                    else if("true".equals(String.valueOf(o)))
                    {
                        showAuthLoginAnimation();
                    }
                }
            });
        }
        // Runs only in normal mode, after the rows exist, because it attaches click handlers to
        // them directly.
        initActionNormal();
    }

    /**
     * 查询绑定状态
     *  进入绑定手机号模块查询绑定手机号
     * @param textView
     */
    private void checkBindPhone(TextView textView)
    {
        if(textView != null)
        {
            textView.setText("查看已绑定手机号");
        }
        mBindPhoneItem.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShushuLogHelper.getInstance().clickReport(mContext, "查看已绑手机号");
                // Every tap sends a fresh status request, so the result reflects the server rather
                // than mUserBean's bind flag.
                CommonHttpService.getPhoneBindStatus(mContext, mUserBean, new Callable<BaseBean>()
                {
                    @Override
                    public void call(BaseBean baseBean)
                    {
                        try
                        {
                            if (CommonHttpService.STATUS_SUCCESS.equals(baseBean.getStatus()))
                            {
                                Gson gson = new Gson();
                                // Gson turns the data into a Map whose JSON booleans come back as
                                // Boolean, so the cast unboxes. A missing isBind throws on
                                // unboxing and ends up in the catch with no toast.
                                Map<String,Object> map = gson.fromJson(baseBean.getData(),Map.class);
                                boolean isBind = (boolean)map.get("isBind");
                                if(isBind)
                                {
                                    String phone = String.valueOf(map.get("phone"));
                                    //号码格式为 (国际码)号码
                                    if(phone.contains("("))
                                    {
                                        String code = phone.substring(phone.indexOf("(") + 1, phone.indexOf(")"));
                                        phone = phone.substring(phone.indexOf(")") + 1);
                                        ToastUtils.show("已绑手机号：" + "+" + code+"  "+ StringUtil.getAccountName(phone));
                                    }
                                    else
                                    {
                                        phone = StringUtil.getAccountName(phone);
                                        ToastUtils.show("已绑手机号：" + phone);
                                    }
                                }
                                else
                                {
                                    // When the server says nothing is bound, the binding screen
                                    // opens directly. No callback is set, so the row keeps its
                                    // query label.
                                    ToastUtils.show("账号未绑定手机");
                                    BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mContext,mUserBean);
                                    bindPhonePresenter.show();
                                }
                            }
                            else
                            {
                                ToastUtils.show(baseBean.getMessage());
                            }
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }));
    }

    /**
     * 去绑定手机号
     *  进入绑定手机号模块，绑定手机号
     * @param textView
     */
    private void gotoBindPhone(final TextView textView)
    {
        if(textView != null)
        {
            textView.setText("去绑定手机号");
        }
        mBindPhoneItem.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ShushuLogHelper.getInstance().clickReport(mContext, "去绑定手机号");
                BindPhonePresenter bindPhonePresenter = new BindPhonePresenter(mContext,mUserBean);
                bindPhonePresenter.setCallBack(new Callable()
                {
                    @Override
                    public void call(Object o)
                    {
                        //绑定后切换为查看绑定状态
                        checkBindPhone(textView);
                    }
                });
                bindPhonePresenter.show();
            }
        }));
    }

    /**
     * 登录管理
     * 联系客服
     * 修改密码
     * 申请删除账号
     */
    private void initActionNormal()
    {
        //登录管理
        mLoginManage.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShushuLogHelper.getInstance().clickReport(mContext, "登录管理");
                //禁用显示的小红点，进行消失显示
                if (null != mLoginManageRedPoint && View.VISIBLE == mLoginManageRedPoint.getVisibility())
                {
                    SharedPreferencesUtil.put(mContext, PritatixConstant.LOGIN_MANAGE_RED_POINT_KEY, true);
                    mLoginManageRedPoint.setVisibility(View.INVISIBLE);
                }

                LoginManagePresenter loginManagePresenter = new LoginManagePresenter(mContext, mUserBean, new Callable()
                {
                    @Override
                    public void call(Object o)
                    {

                        // Whatever the login-management screen reports, the phone row is switched
                        // into query mode with the stored label view.
                        checkBindPhone(mTvBindPhone);

                    }
                });
                loginManagePresenter.show();
            }
        }));
        //联系客服
        mContactHelpItem.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShushuLogHelper.getInstance().clickReport(mContext, "联系客服");
                PritatixSDK.getInstance().helper("", "", "", null);
            }
        }));
        //修改密码
        mAlterPwdItem.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The password state is read at tap time, so a change to mUserBean after setup
                    // picks the matching screen even if the row title was set earlier.
                    if (mUserBean.getIsSetPwd() == 1)
                    {
                        PasswordPresenter passwordPresenter = new PasswordPresenter(mContext, mUserBean);
                        passwordPresenter.showModifyPwd();
                        ShushuLogHelper.getInstance().clickReport(mContext, "修改密码");
                    }
                    else
                    {
                        PasswordPresenter passwordPresenter = new PasswordPresenter(mContext, mUserBean);
                        // The set-password screen is opened with its boolean option true, unlike
                        // the modify screen, which takes no argument.
                        passwordPresenter.showSetPwd(true);
                        ShushuLogHelper.getInstance().clickReport(mContext, "设置密码");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }));

        //申请删除账号
        mDestroyAccount.setOnClickListener(new ClickProxy(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShushuLogHelper.getInstance().clickReport(mContext, "申请删除账号");
                try
                {
                    // The target is the string AesUtil.decrypt returns, opened as a VIEW intent in
                    // a new task. Any parse or start failure is only printed.
                    Uri uri = Uri.parse(AesUtil.decrypt(""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * 展示授权登录按钮
     */
    private void showAuthLogin()
    {
        // Posted to the UI thread so the visibility change happens there whichever thread
        // LtAuthLoginManager's callback runs on.
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    mAuthLogin.setVisibility(View.VISIBLE);
                }
                catch (Exception ex)
                {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG,"");
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 授权登录的动画效果
     */
    private void showAuthLoginAnimation()
    {
        mContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Scales from 50% to full size in both axes around the row's center, over 300
                    // ms.
                    ScaleAnimation  animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    mAuthLogin.startAnimation(animation);
                    mAuthLogin.setVisibility(View.VISIBLE);
                }catch (Exception ex)
                {
                    BaseUtil.logErrorMsg(ConstantUtil.TAG,"");
                    // If the animation fails, the row is still made visible, so the entry is never
                    // lost to an animation error.
                    mAuthLogin.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 授权登录状态
     * @param view
     */
    private void initViewAuth(View view)
    {
        try
        {
            //授权登录状态
            CommonViewUtil.setViewVisibility(View.GONE,mTvUsername, mContactHelpItem, mAlterPwdItem, mWelfareItem,mLoginManage,mBindPhoneItem,mBindIdCard,mAuthLogin,mDestroyAccount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
        // Resets the debug tap counter so a later show() of the same instance starts counting from
        // zero.
        mClickCount = 0;
    }

    public void show()
    {
        if (mDialog != null)
        {
            mDialog.show();
            //全屏显示
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // The page-view report is sent even when mDialog is null, labelled by login mode in the
        // same way as initView's branch.
        if(mLoginMode == 14)
        {
            ShushuLogHelper.getInstance().viewReport(mContext, "授权登录个人中心", "");
        }
        else
        {
            ShushuLogHelper.getInstance().viewReport(mContext, "个人中心", "");
        }
    }
}
