/*
 * Lets a guest user upgrade to a phone account through a BindAccountDialog. A send action requests
 * a verification code. The request uses type GUEST_UPGRADE for area 86 or a blank area, and
 * UPGRADE_OVERSEA with the overseas flag otherwise. Any other action submits the number, the guest
 * sid and the code to guestBindAccount. That response goes to
 * PritatixUserManager.handleLoginResult with the value 11. show() only pushes the dialog onto
 * DialogStack.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.BindAccountDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestBindAccountPresenter extends BasePresenter {
    private BindAccountDialog mBindAccountDialog;
    /**
     * The game value is read from properties once, when the presenter is created, and sent as the
     * "game" parameter of every code request.
     */
    private String mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

    public GuestBindAccountPresenter(final Activity activity,UserBean userBean,boolean needLogout) {
        super(activity, userBean);
        mBindAccountDialog = new BindAccountDialog(activity, userBean, new Callable<Map<String, String>>() {
            @Override
            public void call(Map<String,String> bindData) {
                if (PritatixConstant.ACTION_SEND.equals(bindData.get("action"))) {
                    String account = String.valueOf(bindData.get("account"));
                    String areaCode = String.valueOf(bindData.get("area"));
                    Map<String, String> param = new HashMap<>();
                    String type;
                    boolean isOverseaPhone=false;
                    if(!PreCheck.isAnyBlankOrNull(areaCode)&&!"86".equals(areaCode)){
                        // For example, area "852" with account "91234567" is sent as
                        // "(852)91234567".
                        account="("+areaCode+")"+account;
                        type = "UPGRADE_OVERSEA";
                        isOverseaPhone=true;
                    } else {
                        type = "GUEST_UPGRADE";
                    }
                    // This final copy lets the response callback use the prefixed number, which
                    // the tip dialog shows when the number is already bound.
                    final String telephone = account;
                    param.put("username", telephone);
                    param.put("game",mGame);
                    param.put("type", type);
                    CommonHttpService.sendPhoneCode(mActivity, param,isOverseaPhone, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            String status = baseBean.getStatus();
                            if (CommonHttpService.STATUS_SUCCESS.equals(status)) {
                                ToastUtils.show("验证码已发送");
                                mBindAccountDialog.setCodeBtnCountDown(mActivity);
                            } else if(CommonHttpService.STATUS_HAVE_BINGED.equals(status)) {
                                DialogStack.getInstance().push(CommonDialogFactory.getInstance().createBindAccountTipDialog(activity,telephone),activity);
                            } else {
                                ToastUtils.show(baseBean.getMessage());
                            }
                        }
                    });
                } else {
                    // Every action other than send is treated as the final submit.
                    String code = String.valueOf(bindData.get("code"));
                    String areaCode = String.valueOf(bindData.get("area"));
                    String username = String.valueOf(bindData.get("account"));

                    if(!PreCheck.isAnyBlankOrNull(areaCode)&&!"86".equals(areaCode)){
                        // The same prefix rule as the send branch, so the username matches the
                        // number the code was sent to.
                        username="("+areaCode+")"+username;
                    }
                    CommonHttpService.guestBindAccount(mActivity, username, mUserBean.getSid(), code, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean baseBean) {
                            // The result is passed on unchanged, with null and the value 11, so
                            // success and failure are both handled by the user manager's
                            // login-result logic.
                            PritatixUserManager.getInstance().handleLoginResult(mActivity, baseBean, null, 11);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void show() {
        DialogStack.getInstance().push(mBindAccountDialog, mActivity);
    }
}
