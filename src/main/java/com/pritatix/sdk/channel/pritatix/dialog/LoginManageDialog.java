/*
 * Wraps a SystemBaseDialog that shows a back button, a title, a tip and one on/off switch. The
 * constructor builds the dialog with initView as its view callback. Taps on the switch go to the
 * caller's listener, and the dialog never redraws the switch itself. The switch's look comes only
 * from the openVerify value passed in and from later setSwitchBtn calls, so the caller must call
 * setSwitchBtn after handling a tap.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;
import com.pritatix.sdk.view.SystemBaseDialog;

/**
 * 描述：登录方式维护弹框
 */
public class LoginManageDialog {
    private SystemBaseDialog.Builder mBuilder;
    private SystemBaseDialog mDialog;
    private Activity mActivity;
    private View.OnClickListener mSwitchBtnListener;
    /**
     * 1 draws the switch as on; any other value draws it as off.
     */
    private int mOpenVerify = 0;
    /**
     * Assigned in initView, so it stays null until the builder has created the content view.
     * setSwitchBtn checks for this.
     */
    private Button mSwitchBtn;

    public LoginManageDialog(Activity context, int openVerify, View.OnClickListener switchBtnListener) {
        mActivity = context;
        mOpenVerify = openVerify;
        mSwitchBtnListener = switchBtnListener;
        mBuilder = new SystemBaseDialog.Builder(context);
        // Full-bleed content with no builder padding. initView receives the orientation and
        // padding that the builder decides.
        mBuilder.setContentView("lt_login_manage_dialog", true).setNeedPadding(false)
            .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                @Override
                public void setViewAction(View view, int orientation, int padding) {
                    initView(view, orientation, padding);
                }
            });
        mBuilder.setCanceled(true);
        mDialog = mBuilder.build();

    }

    /**
     * Called by the builder once the content view exists. A positive padding shifts the content: in
     * landscape (orientation 0) it is padded from the left, otherwise from the top.
     */
    public void initView(View view, int orientation, int padding){
        try{
            ImageView backIV = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_back"));
            backIV.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            }));
            mSwitchBtn = view.findViewById(ResUtil.getResId(mActivity, "id", "switch_btn"));
            if(mOpenVerify == 1){
                mSwitchBtn.setBackground(mActivity.getResources().getDrawable(ResUtil.getResIdSupportDark(mActivity, "drawable", "lt_login_manage_switch_on")));
            }else{
                mSwitchBtn.setBackground(mActivity.getResources().getDrawable(ResUtil.getResIdSupportDark(mActivity, "drawable", "lt_login_manage_switch_off")));
            }
            // ClickProxy wraps the caller's listener, and the background is left unchanged on
            // click.
            mSwitchBtn.setOnClickListener(new ClickProxy(mSwitchBtnListener));
            if(padding > 0){
                try{
                    RelativeLayout titleRelativeLayout = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_login_manage_title_ry"));
                    // Only landscape moves the switch row and tip as well. In portrait the title
                    // padding alone pushes everything down.
                    if(orientation == BaseConstantUtil.ORIENTATION_LANDSCAPE){
                        //横屏
                        RelativeLayout switchRow = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_login_manage_switch_rl"));
                        TextView tip = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_login_manage_tip"));
                        titleRelativeLayout.setPadding(padding, 0, 0, 0);
                        LinearLayout.LayoutParams switchLayoutParams = (LinearLayout.LayoutParams) switchRow.getLayoutParams();
                        // Example: with padding 100 px, and if 14dp converts to 42 px, the switch
                        // row gets a left margin of 142 px, a right margin of 42 px and a top
                        // margin of 13dp.
                        switchLayoutParams.setMargins(padding + ApkUtil.dp2px(mActivity, 14), ApkUtil.dp2px(mActivity, 13), ApkUtil.dp2px(mActivity, 14), 0);
                        switchRow.setLayoutParams(switchLayoutParams);

                        LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) tip.getLayoutParams();
                        // The tip is indented 42dp on each side, plus the padding on the left, so
                        // it sits inside the switch row's margins.
                        tipLayoutParams.setMargins(padding + ApkUtil.dp2px(mActivity, 42), ApkUtil.dp2px(mActivity, 12), ApkUtil.dp2px(mActivity, 42), 0);

                        tip.setLayoutParams(tipLayoutParams);
                    }else{
                        //竖屏
                        titleRelativeLayout.setPadding(0, padding, 0, 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置总开关按钮状态
     * @param flag 1:打开总开关 其他:关闭总开关
     */
    public void setSwitchBtn(int flag){
        // Calls made before initView has run are ignored, and the background is not updated.
        if(mSwitchBtn == null){
            return;
        }
        if(flag == 1){
            mSwitchBtn.setBackground(mActivity.getResources().getDrawable(ResUtil.getResIdSupportDark(mActivity,"drawable", "lt_login_manage_switch_on")));
        }else{
            mSwitchBtn.setBackground(mActivity.getResources().getDrawable(ResUtil.getResIdSupportDark(mActivity,"drawable", "lt_login_manage_switch_off")));
        }
    }

    public void show(){
        if (mDialog != null){
            mDialog.show();
            // The window is resized after show, so the dialog fills the screen in both directions.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void dismiss(){
        if (mDialog != null){
            mDialog.dismiss();
        }
    }
}
