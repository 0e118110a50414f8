/*
 * Drives an in-app payment from the order request to the result dialog, keeping one shared state
 * across calls. pay stores the caller's order map and callback, then either hands everything to a
 * channel-only service or opens a payment screen; that screen later calls sureOrder with the
 * chosen channel. sureOrder picks a pay service and posts the order to the server, as an encrypted
 * body or, for the Jys flow, as plain JSON. For some busy replies it retries on backup hosts, then
 * decrypts the returned order and passes it to the pay service. Every outcome ends in
 * showPayResult, which clears the in-flight flag and shows a dialog whose button reports to the
 * callback.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.activity.PayResultDialog;
import com.pritatix.sdk.pay.bean.PayBaseBean;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.dialog.JysPayDialog;
import com.pritatix.sdk.pay.dialog.JysPayResultDialog;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide singleton. pay must run before sureOrder, because sureOrder reads the map and
 * callback that pay stored.
 */
public class PritatixPay {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile PritatixPay mInstance;

    private static final String TAG = "com.pritatix.sdk";

    /**
     * Set by sureOrder and cleared by onDestroy. showPayResult needs it to show anything.
     */
    private Activity mActivity;

    /**
     * This is the caller's own map, not a copy. chargeChannel, payType, unionVersion, pritatixNo
     * and the stringified values are all written into it.
     */
    private Map<String, Object> mPayInfo = null;

    /**
     * Chosen per order in sureOrder. pay clears it on the normal path before the payment screen
     * opens.
     */
    private IPayService mIPayService = null;

    //渠道服充值
    private IChannelPayService mChannelPayService = null;

    /**
     * Replaced on every pay call and shared by all the result paths below.
     */
    private IPayCallback mPayCallback;

    /**
     * In-flight guard. It is set in sureOrder once an order is about to be submitted and cleared
     * in showPayResult, restPayStatus and payFailNotify. While it is true, further sureOrder calls
     * return silently.
     */
    private boolean isPaying = false;
    //是否只是用渠道充值
    private boolean isChannelPayOnly = false;

    //是否是有账号充值
    private boolean isPayLogin = false;

    /**
     * Rebuilt for each non-Jys result and dismissed by handleLtPayResult.
     */
    private PayResultDialog mPayResultDialog;
    
    /**
     * Channel exactly as passed to sureOrder. For HUABEI it stays HUABEI even though the order is
     * sent as ALIPAY, and this value is what gets saved as the user's pay way.
     */
    private PayChannelEnum payChannel;

    private boolean mIsJysPay = false; // 角色妖是否充值
    private JysPayResultDialog mJysPayResultDialog; // 角色妖充值结果弹框

    private boolean mIsPreCharge = false;  // 预充值

    /**
     * Read once from the properties in the constructor and handed to the channel-only service on
     * every order.
     */
    private String mChannelPayName = "";

    /**
     * Example: with payWays empty and channelPay set to a name, the instance runs in channel-only
     * mode. If payWays has any value, the normal screen is used even when channelPay is set. The
     * mode is fixed for the singleton's life.
     */
    private PritatixPay() {
        mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
        if(TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays")) && !TextUtils.isEmpty(mChannelPayName)){
            isChannelPayOnly = true;
        }
    }

    /**
     * Clears the in-flight guard without showing a result, so a later sureOrder call can submit
     * again.
     */
    public void restPayStatus(){
        isPaying = false;
    }

    /**
     * Double-checked locking: the unlocked read avoids synchronising after the first call, and the
     * second check stops two threads from both constructing an instance.
     */
    public static PritatixPay getInstance() {
        if (mInstance == null) {
            synchronized (PritatixPay.class) {
                if (mInstance == null) {
                    mInstance = new PritatixPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Entry point for an order. A null or empty order fails at once with -1006. Any exception,
     * including an isJys value that is not a Boolean failing the cast, reports -1007 through the
     * same callback.
     */
    public void pay(Activity activity, Map<String, Object> payInfo, IPayCallback payCallback) {
        try {
            this.mPayCallback = payCallback;
            if(null == payInfo || payInfo.isEmpty()){
                mPayCallback.fail(ResUtil.getString(activity,"lt_pay_error_msg")+"(-1006)");
                return;
            }
            mPayInfo = payInfo;
            if (mPayInfo == null) {
                mPayCallback.fail(ResUtil.getString(activity,"lt_order_info_null_msg"));
                return;
            }
            // isJys must hold a Boolean. When it is absent, the normal flow is used.
            if (mPayInfo.get("isJys") != null && (boolean) mPayInfo.get("isJys")) { // 是否充值妖
                mIsJysPay = true;
            } else {
                mIsJysPay = false;
            }
            // Channel-only mode skips the payment screen entirely. The channel service is created
            // once and then reused for later orders.
            if(isChannelPayOnly){
                if(mChannelPayService == null){
                    mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
                }
                if(mChannelPayService != null){
                    mChannelPayService.pay(activity,mChannelPayName,mPayInfo,mPayCallback);
                }
                return;
            }
            // Any non-null, non-empty value counts as true here, including Boolean false or the
            // string "false".
            isPayLogin = mPayInfo.get("isPayLogin") == null || "".equals(mPayInfo.get("isPayLogin")) ? false : true;

            // Both services are cleared before the screen opens, so onActivityResult and the
            // lifecycle calls reach nothing until sureOrder picks a service.
            mIPayService = null;
            mChannelPayService = null;
            startPayActivity(activity);
        } catch (Exception e) {
            mPayCallback.fail(ResUtil.getString(activity,"lt_pay_error_msg")+"(-1007)");
            e.printStackTrace();
        }
    }

    // 启动充值界面
    private void startPayActivity(Activity activity) {
        if (mIsJysPay) {// 充值妖
            JysPayDialog jysPayDialog = new JysPayDialog(activity);
            jysPayDialog.show();

            ShushuLogHelper.getInstance().viewReport(activity,"jys_choosePay_show_page", "");
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, PayActivity.class);
            activity.startActivityForResult(intent, 1);

            ShushuLogHelper.getInstance().viewReport(activity,"充值", "");
        }
    }

    /**
     * Returns the live shared map, including the fields written by sureOrder, payLtFormat and the
     * result parsers.
     */
    public Map<String, Object> getPayInfo() {
        return mPayInfo;
    }

    /**
     * @param payChannel 支付通道
     * */
    public void sureOrder(Activity activity,PayChannelEnum payChannel){
        try {
            this.payChannel = payChannel;
            this.mActivity = activity;
            //确认下单
            if(null == mPayInfo || mPayInfo.isEmpty()){
                showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1011)");
                return;
            }
            // Example: HUABEI puts payType "pcredit" and reassigns the parameter to ALIPAY. From
            // then on the service lookup, chargeChannel and the Jys payType below all use ALIPAY,
            // while the field set above keeps HUABEI.
            if(PayChannelEnum.UNION == payChannel){
                mPayInfo.put("unionVersion","5.0.0");
            }else if(PayChannelEnum.HUABEI == payChannel){
                mPayInfo.put("payType","pcredit");
                payChannel = PayChannelEnum.ALIPAY;
            }

            mIPayService = PayServiceFactory.getInstance().getPayService(activity,payChannel.getAlias());
            if(null == mIPayService){
                showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1012)");
                return;
            }

            // A second confirm while an order is pending returns here with no message and no
            // callback.
            if(isPaying){
                return;
            }
            isPaying = true;

            mPayInfo.put("chargeChannel",payChannel.getChannel());
            // The wait tip stays up until showPayResult dismisses it on the UI thread.
            ProgressUtil.showPayTip(mActivity, ResUtil.getString(activity,"lt_wait_order_msg"));
        } catch (Exception e) {
            e.printStackTrace();
            showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1014)");
            return;
        }
        try {
            // In the Jys flow a HUABEI choice arrives here as ALIPAY, so payType becomes "1" and
            // replaces "pcredit".
            if(mIsJysPay) {// 角色妖sdk充值
                if (PayChannelEnum.ALIPAY == payChannel) {
                    mPayInfo.put("payType", "1");
                } else if(PayChannelEnum.WECHAT == payChannel){
                    mPayInfo.put("payType", "2");
                }
                String payUrl = "";
                // isPreCharge is compared through its string form, so any stored type whose string
                // matches the constant selects pre-charge. The choice is kept in mIsPreCharge for
                // the Jys parser.
                if (BaseConstantUtil.TAG_IS_JYS_PRE_CHARGE_CREATE.equals(String.valueOf(mPayInfo.get("isPreCharge")))) {// 预充值
                    mIsPreCharge = true;
                    payUrl = SdkConfigManager.getInstanse().getPayUrl() + BaseConstantUtil.JYS_PRE_CHARGE_CREATE_ORDER_URL;
                } else {
                    mIsPreCharge = false;
                    payUrl = SdkConfigManager.getInstanse().getPayUrl() + "/sdk/pay/v2/create_order";
                }

                // The Jys request sends mPayInfo itself as JSON, without payLtFormat's
                // stringifying or encryption.
                dealPayResultNewNotPayLogin(payUrl, 0);
            } else {
                // payLtFormat turns every value of mPayInfo into a String in place and URL-encodes
                // extInfo only in the request body. The same map then feeds the result parsers and
                // the preference write.
                String payInfo = payLtFormat(mPayInfo);
                // payLtFormat returns null on any failure, which ends here as -1013.
                if(PreCheck.isAnyBlankOrNull(payInfo)){
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1013)");
                    return;
                }

                // An absent loginMode gives the string "null". Only a value whose string form is
                // 14, such as Integer 14 or "14", selects the auth-login order URL.
                String loginMode = String.valueOf(mPayInfo.get("loginMode"));
                // WeChat QR orders use the lt pay host and its single backup; all other channels
                // use the pay host with two backups.
                if (PayChannelEnum.WECHAT_QR == payChannel) {
                    String wxQrContent = SdkConfigManager.getInstanse().getLtPayUrl()+BaseConstantUtil.WX_QR_CREATE_ORDER_URL;
                    if (loginMode.equals(String.valueOf(14))) {
                        wxQrContent = SdkConfigManager.getInstanse().getLtPayUrl()+BaseConstantUtil.WX_OR_AUTH_LOGIN_CREATE_ORDER_URL;
                    } else {
                        wxQrContent = SdkConfigManager.getInstanse().getLtPayUrl()+BaseConstantUtil.WX_QR_CREATE_ORDER_URL;
                    }
                    wxQrPayResult(wxQrContent, payInfo, 0);
                } else {
                    String payUrl = SdkConfigManager.getInstanse().getPayUrl()+  BaseConstantUtil.CREATE_ORDER_URL;
                    if (loginMode.equals(String.valueOf(14))) {
                        payUrl = SdkConfigManager.getInstanse().getPayUrl()+  BaseConstantUtil.AUTH_LOGIN_CREATE_ORDER_URL;
                    } else {
                        payUrl = SdkConfigManager.getInstanse().getPayUrl()+  BaseConstantUtil.CREATE_ORDER_URL;
                    }
                    dealPayResult(payUrl, payInfo, 0);
                }
            }
        } catch (Exception e) {
            try {
                showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1046)"+e.getCause());
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1014)");
            }
        }
    }

    /**
     * Posts the encrypted order for a WeChat QR payment. A blank reply gives -1045. A busy reply
     * retries once with the lt pay host swapped for its backup (retryStatus 0 to 1), unless the
     * retry config is "2". A second busy reply is shown as the failure. All other replies go to
     * parseResult.
     */
    private void wxQrPayResult(final String payUrl, final String payInfo, final int retryStatus){
        HttpUtilsNew.asyncPostPay(payUrl, payInfo, new Callable<String>() {

            @Override
            public void call(String result) {
                try {
                    if (PreCheck.isAnyBlank(result)) {
                        showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1045)");
                        return;
                    }
                    BaseUtil.logDebugMsg(TAG, "下单返回：" + result);
                    if (result.contains("您当前网络不佳，请稍后再试")) {
                        if("2".equals(SdkConfigManager.getInstanse().getPayRetry())){
                            showPayResult(false,result);
                            return;
                        }

                        if (retryStatus == 0) {
                            // String.replace swaps the host prefix inside the URL. If the URL does
                            // not contain that prefix, the same URL is posted again.
                            String payUrl2 = payUrl.replace(SdkConfigManager.getInstanse().getLtPayUrl(), SdkConfigManager.getInstanse().getBackupLtPayUrl());
                            wxQrPayResult(payUrl2, payInfo, 1);
                        } else {
                            showPayResult(false,result);
                        }
                    } else {
                        parseResult(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1042)");
                }
            }
        });
    }

    /**
     * Works like wxQrPayResult but has two fallbacks. Example: retryStatus 0 posts to the primary.
     * A busy reply moves to backup 1 with status 1, another busy reply moves to backup 2 with
     * status 2, and a third shows the reply as the failure. With payRetry "2", the first busy
     * reply is shown without any retry.
     */
    private void dealPayResult(final String payUrl, final String payInfo, final int retryStatus){

        HttpUtilsNew.asyncPostPay(payUrl, payInfo, new Callable<String>() {

            @Override
            public void call(String result) {
                try {
                    if (PreCheck.isAnyBlank(result)) {
                        showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1045)");
                        return;
                    }
                    BaseUtil.logDebugMsg(TAG, "下单返回：" + result);
                    if (result.contains("您当前网络不佳，请稍后再试")) {
                        if("2".equals(SdkConfigManager.getInstanse().getPayRetry())){
                            showPayResult(false,result);
                            return;
                        }

                        if (retryStatus == 0) {
                            String payUrl2 = payUrl.replace(SdkConfigManager.getInstanse().getPayUrl(), SdkConfigManager.getInstanse().getBackupPayUrl1());
                            dealPayResult(payUrl2, payInfo, 1);
                        } else if (retryStatus == 1) {
                            String payUrl2 = payUrl.replace(SdkConfigManager.getInstanse().getBackupPayUrl1(), SdkConfigManager.getInstanse().getBackupPayUrl2());
                            dealPayResult(payUrl2, payInfo, 2);
                        } else {
                            showPayResult(false,result);
                        }
                    } else {
                        parseResult(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1042)");
                }
            }
        });
    }

    /**
     * Parses a create-order reply from the encrypted flows. Status "0" means success: the data
     * field is AES-decrypted into a PayBean, which is filled from mPayInfo and passed to
     * mIPayService, and the service's own result goes to showPayResult. Errors -1015 to -1018 mark
     * each failed step, and -1048 marks any thrown exception.
     */
    private void parseResult(String result){
        BaseBean payBase = null;
        try {
            payBase = JsonUtil.getInstance().fromJson(result, BaseBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(null == payBase){
                showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1015)");
                return;
            }

            if ("0".equals(payBase.getStatus())) {
                if(PreCheck.isAnyBlankOrNull(payBase.getData())){
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1016)");
                    return;
                }
                String _data = AesUtil.decrypt(payBase.getData());
                BaseUtil.logDebugMsg(TAG, "解密后的data：" + _data);
                PayBean _payBean = null;
                try {
                    _payBean = JsonUtil.getInstance().fromJson(_data, PayBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(null == _payBean){
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1017)");
                    return;
                }

                // pritatixNo is written back into the shared map and replaces the one from any
                // earlier order.
                mPayInfo.put("pritatixNo",_payBean.getPritatixNo());

                // String.valueOf turns a missing key into the text "null", so an absent field
                // shows as "null" rather than blank.
                _payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                _payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                _payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                _payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                _payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
                _payBean.setUsername(String.valueOf(mPayInfo.get("username")));
                _payBean.setShowGameArea(String.valueOf(mPayInfo.get("showGameArea")));

                if(isPayLogin){
                    _payBean.setPayLogin(true);
                }else{
                    _payBean.setPayLogin(false);
                }

                if (null != mIPayService){
                    mIPayService.pay(mActivity,_payBean, new Callable<ChannelPayResult>() {
                        @Override
                        public void call(ChannelPayResult o) {
                            showPayResult(o.isSuccess(),o.getMessage());
                        }
                    });
                }else {
                    showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1018)");
                }
            }else{
                String message = payBase.getMessage();
                if(PreCheck.isAnyBlankOrNull(message)){
                    message = "下单失败";
                }
                showPayResult(false,message+"："+payBase.getStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPayResult(false,ResUtil.getString(mActivity,"lt_pay_error_msg")+"(-1048)");
        }
    }

    private void dealPayResultNew(final String payUrl, final String payInfo, final int retryStatus){

        HttpUtils.asyncPost(payUrl, payInfo, null, new Callable<String>() {
            @Override
            public void call(String result) {
                if (PreCheck.isAnyBlank(result)) {
                    showPayResult(false, ResUtil.getString(mActivity,ResId.string.lt_network_abnormal_msg)+"：-1001");
                    return;
                }
                if (result.contains("您当前网络不佳，请稍后再试")) {
                    if("2".equals(SdkConfigManager.getInstanse().getPayRetry())){
                        showPayResult(false,result);
                        return;
                    }

                    if (retryStatus == 0) {
                        String payUrl2 = payUrl.replace(SdkConfigManager.getInstanse().getPayUrl(), SdkConfigManager.getInstanse().getBackupPayUrl1());
                        dealPayResultNew(payUrl2, payInfo, 1);
                    } else if (retryStatus == 1) {
                        String payUrl2 = payUrl.replace(SdkConfigManager.getInstanse().getBackupPayUrl1(), SdkConfigManager.getInstanse().getBackupPayUrl2());
                        dealPayResultNew(payUrl2, payInfo, 2);
                    } else {
                        showPayResult(false,result);
                    }
                } else {
                    PayBaseBean base = null;
                    try {
                        base = JsonUtil.getInstance().fromJson(result, PayBaseBean.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(null == base){
                        showPayResult(false,ResUtil.getString(mActivity,"lt_order_fail_msg")+"-1");
                        return;
                    }
                    if(base.getStatus() != 1){
                        showPayResult(false,base.getMessage());
                        return;
                    }
                    PayBean payBean = base.getData();
                    if(payBean == null){
                        showPayResult(false,ResUtil.getString(mActivity,"lt_order_fail_msg")+"-10");
                        return;
                    }
                    mPayInfo.put("pritatixNo",payBean.getPritatixNo());

                    payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                    payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                    payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                    payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                    payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
                    payBean.setUsername(String.valueOf(mPayInfo.get("username")));
                    payBean.setShowGameArea(String.valueOf(mPayInfo.get("showGameArea")));

                    if(isPayLogin){
                        payBean.setPayLogin(true);
                    }else{
                        payBean.setPayLogin(false);
                    }
                    if (mIsJysPay) {
                        payBean.setJys(true);
                    } else {
                        payBean.setJys(false);
                    }

                    if (null != mIPayService) {
                        mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
                            @Override
                            public void call(ChannelPayResult o) {
                                showPayResult(o.isSuccess(), o.getMessage());
                            }
                        });
                    } else {
                        showPayResult(false, ResUtil.getString(mActivity,"lt_pay_error_msg")+"-11");
                    }
                }
            }
        });
    }

    /**
     * Sends the Jys order: mPayInfo is posted as JSON, and a reply status of "success" or "1"
     * means success, unlike "0" in parseResult. The data is decrypted and filled as in
     * parseResult, plus the pre-charge, pay-login and Jys flags. Failures show lt_order_fail_msg
     * with -1 or -10, or lt_pay_error_msg with -11 when no service is held.
     */
    private void dealPayResultNewNotPayLogin(final String payUrl, final int retryStatus){

        HttpUtilsNew.asyncPostJson(payUrl, mPayInfo, new Callable<String>() {

            @Override
            public void call(String result) {
                try {
                    // Here the network-busy reply is shown as a failed result at once. There is no
                    // retry against backup hosts.
                    if (result.contains("您当前网络不佳，请稍后再试")) {
                        showPayResult(false,result);
                    } else {
                        BaseBean bean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                        if (null == bean) {
                            showPayResult(false,ResUtil.getString(mActivity,"lt_order_fail_msg")+"-1");
                            return;
                        }
                        if ("success".equals(bean.getStatus()) || "1".equals(bean.getStatus())) {
                            String _data = AesUtil.decrypt(bean.getData());
                            BaseUtil.logDebugMsg(TAG, "解密后的data：" + _data);
                            PayBean _payBean = null;
                            try {
                                _payBean = JsonUtil.getInstance().fromJson(_data, PayBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(null == _payBean){
                                showPayResult(false,ResUtil.getString(mActivity,"lt_order_fail_msg")+"-10");
                                return;
                            }
                            mPayInfo.put("pritatixNo",_payBean.getPritatixNo());

                            _payBean.setMoney(String.valueOf(mPayInfo.get("money")));
                            _payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
                            _payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
                            _payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
                            _payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
                            _payBean.setUsername(String.valueOf(mPayInfo.get("username")));
                            _payBean.setShowGameArea(String.valueOf(mPayInfo.get("showGameArea")));

                            if (mIsPreCharge) {
                                _payBean.setPreCharge(true);
                            } else {
                                _payBean.setPreCharge(false);
                            }

                            if(isPayLogin){
                                _payBean.setPayLogin(true);
                            }else{
                                _payBean.setPayLogin(false);
                            }
                            if (mIsJysPay) {
                                _payBean.setJys(true);
                            } else {
                                _payBean.setJys(false);
                            }

                            if (null != mIPayService){
                                mIPayService.pay(mActivity,_payBean, new Callable<ChannelPayResult>() {
                                    @Override
                                    public void call(ChannelPayResult o) {
                                        showPayResult(o.isSuccess(),o.getMessage());
                                    }
                                });
                            }else {
                                showPayResult(false, ResUtil.getString(mActivity,"lt_pay_error_msg")+"-11");
                            }

                        } else {
                            String message = bean.getMessage();
                            // A server message equal to the busy text gets "：500" appended. Any
                            // other message is shown as the server sent it.
                            if("您当前网络不佳，请稍后再试".equals(message)){
                                showPayResult(false,message+"："+500);
                            }else{
                                showPayResult(false, message);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    BaseUtil.logErrorMsg(TAG,"下单发生错误",e);
                    showPayResult(false,ResUtil.getString(mActivity,"lt_order_fail_msg")+"-1");
                    return;
                }

            }
        });
    }


    private void setPayLoginCookie(Map<String,Object> params){
        String s = params.get("username")+"+"+params.get("game")+"-"+params.get("channelNo")+"*"+params.get("payType")+"/"+ BaseConstantUtil.G_1;
        params.put("cookie", MD5Util.getMD5(s));
    }

    /**
     * Builds the encrypted request body. Every value is written back into params as its String
     * form, then copied to the body with extInfo URL-encoded. The body is serialised to JSON and
     * AES-encrypted. Example: money Integer 6 becomes "6" in both maps, and extInfo "a b" becomes
     * "a+b" only in the body. Any exception returns null.
     */
    private String payLtFormat(Map<String, Object> params){
        try {
            // The request body is a copy, so extInfo stays plain in params and a resubmitted map
            // is not encoded twice.
            Map<String, Object> body = new LinkedHashMap<>();
            for(String key : params.keySet()){
                String value = String.valueOf(params.get(key));
                params.put(key,value);
                if("extInfo".equals(key)){
                    value = URLEncoder.encode(value,"UTF-8");
                }
                body.put(key,value);
            }

            String data = JsonUtil.getInstance().toJson(body);
            BaseUtil.logDebugMsg(TAG,"加密前的参数："+data);
            return AesUtil.encrypt(data);
        }catch (Exception e){
            return null;
        }
    }

    private String payJysFormat(Map<String, Object> params) {
        StringBuffer buffer = new StringBuffer("");
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!"".equals(buffer.toString())) {
                    buffer.append("&");
                }
                buffer.append(entry.getKey());
                buffer.append("=");
                if("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
                    buffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                } else {
                    buffer.append(String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            BaseUtil.logErrorMsg(TAG, e.getMessage());
        }
        return buffer.toString();
    }

    /**
     * Fixed in the constructor from the properties.
     */
    public boolean isChannelPayOnly() {
        return isChannelPayOnly;
    }

    /**
     * Forwards an activity result to the held services. If both are set, the channel service's
     * status wins because it is asked last. Returns null when neither service is held.
     */
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        String payStatus = null;
       if(null != mIPayService){
           payStatus = mIPayService.onActivityResult(activity,requestCode,resultCode,data);
       }
       if(null != mChannelPayService){
           payStatus = mChannelPayService.onActivityResult(activity,requestCode,resultCode,data);
       }
       return payStatus;
    }

    /**
     * Acts only on results whose intent carries the WeChat H5 mark extra with the expected value;
     * all others, including a null intent, are ignored. A status of "success" becomes the
     * localized success message. Any other non-null status is shown as the failure text, and a
     * null status shows nothing.
     */
    public void onActivityResultForDialog(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if(data == null){
                return;
            }
            String ltMark = data.getStringExtra(BaseConstantUtil.WECHAT_H5_PAY_ACTIVITY_RESULT_MARK_KEY);
            if(PreCheck.isAnyBlankOrNull(ltMark)){
                return;
            }
            if(!BaseConstantUtil.WECHAT_H5_PAY_ACTIVITY_RESULT_MARK_VALUE.equals(ltMark)){
                return;
            }
            String payStatus = null;
            if (null != mIPayService) {
                payStatus = mIPayService.onActivityResult(activity, requestCode, resultCode, data);
            }
            if (null != mChannelPayService) {
                payStatus = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
            }
            if (payStatus == null) {
                return;
            }
            boolean isPaySuccess = false;
            if ("success".equals(payStatus)) {
                isPaySuccess = true;
                payStatus = ResUtil.getString(activity, "lt_pay_success_msg");
            } else {
                isPaySuccess = false;
            }
            PritatixPay.getInstance().showPayResult(isPaySuccess,payStatus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives every outcome of an order. With no activity, before sureOrder or after onDestroy,
     * it only logs. Otherwise, on the UI thread, it dismisses the wait tip, clears the guard and
     * shows a new result dialog. The callback fires only when the user presses that dialog's
     * button.
     */
    public void showPayResult(final boolean result,final String msg){
        if(mActivity == null){
            BaseUtil.logErrorMsg(TAG,"充值结果弹窗上下文为空");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.dismissPayTip();

                isPaying = false;

                // Jys results report to the callback from the confirm button and leave the
                // activity open. Other results report from the back button and finish the
                // activity.
                if (mIsJysPay) {// 角色妖的充值结果
                    mJysPayResultDialog = new JysPayResultDialog(mActivity);
                    mJysPayResultDialog.setPayResult(result, msg);
                    mJysPayResultDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mJysPayResultDialog.dismiss();

                            ShushuLogHelper.getInstance().clickReport(mActivity, "jys_payResult_confirm_clickBtn");

                            handleJysPayResult(result, msg);
                        }
                    });
                    mJysPayResultDialog.show();

                    ShushuLogHelper.getInstance().viewReport(mActivity, "jys_payResult_show_page", "");
                } else {
                    mPayResultDialog = new PayResultDialog(mActivity)
                            .setPayResult(result, msg)
                            .setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleLtPayResult(result,msg);
                                }
                            })
                            .create();
                    mPayResultDialog.show();

                    ShushuLogHelper.getInstance().viewReport(mActivity, "充值结果页面", "");
                }
            }
        });
    }

    /**
     * 处理充值的结果
     * */
    private void handleLtPayResult(boolean result, String msg) {
        try {
            ShushuLogHelper.getInstance().clickReport(mActivity, "关闭充值结果页面");
            // dismiss runs before the null-callback check, so the dialog closes even when no
            // callback is set.
            mPayResultDialog.dismiss();
            if(mPayCallback == null){
                return;
            }
            if(result){
                mPayCallback.success();
                if(null != mActivity){ //  记录支付方式
                    // The String cast relies on payLtFormat having stringified username. Because
                    // the field is used, a HUABEI order saves HUABEI's channel number, not
                    // ALIPAY's.
                    SharedPreferencesUtil.put(mActivity,"payWay_data",(String)mPayInfo.get("username"),Integer.valueOf(payChannel.getChannel()));
                }
            }else{
                mPayCallback.fail(msg);
            }
            if(mActivity != null){
                PayActivity.instance.setNormalSign(true);
                mActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 角色妖支付结果
    private void handleJysPayResult(boolean result, String msg) {
        try {
            if(mPayCallback == null){
                return;
            }
            if(result){
                mPayCallback.success();
                if(null != mActivity){ //  记录支付方式
                    SharedPreferencesUtil.put(mActivity,"payWay_data",(String)mPayInfo.get("username"),Integer.valueOf(payChannel.getChannel()));
                }
            }else{
                mPayCallback.fail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failure from outside the order flow: it clears the guard and calls fail, or logs a
     * pay_error event when no callback is set.
     */
    public void payFailNotify(String msg) {
        isPaying = false;
        if(mPayCallback == null){
            ShushuLogHelper.getInstance().ExLogReport(mActivity,"pay_error","mPayCallback为空：" +msg);
            return;
        }
        mPayCallback.fail(msg);
    }


    /**
     * Lifecycle calls reach only the channel service. The per-order pay service receives only
     * onDestroy.
     */
    public void onResume() {
        if (null != mChannelPayService) {
            mChannelPayService.onResume();
        }
    }

    public void onPause() {
        if (null != mChannelPayService) {
            mChannelPayService.onPause();
        }
    }

    public void onRestart() {
        if (null != mChannelPayService) {
            mChannelPayService.onRestart();
        }
    }

    public void onStop() {
        if (null != mChannelPayService) {
            mChannelPayService.onStop();
        }
    }


    public void onStart() {
        if (null != mChannelPayService) {
            mChannelPayService.onStart();
        }
    }

    /**
     * After this, mActivity is null, so showPayResult shows no dialog until the next sureOrder
     * call. Neither service field is cleared here.
     */
    public void onDestroy() {
        if (null != mChannelPayService) {
            mChannelPayService.onDestroy();
        }
        if (null != mIPayService) {
            mIPayService.onDestroy();
        }
        this.mActivity = null;
    }
}
