/*
 * Abstract base for channel SDK adapters: it turns channel login, order creation, payment
 * notification, logout and quit results into JSON reports for the game's IPritaTixCallback.
 * Subclasses start a channel action and then call loginVerify or generateOrder. The HTTP replies
 * are parsed on callback or worker threads, packed into Bundles and posted as Messages, and the
 * what code picks the branch in mHandler. The channel and game numbers, the logged-in UserBean and
 * the current order fields are filled by getPayParams and createOrderNew and read again when a
 * payment succeeds. Payment notifications the server has not confirmed are kept encrypted in a
 * file per channel and game, so payNotify2Server can resend them before the next order is created.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SocketHelper;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.helper.LtDeviceHelper;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.GuideType;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.dialog.CommonDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.filter.CommonFilter;
import com.pritatix.sdk.plug.helper.NeDeviceSdkHelper;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.sdk.view.RealNameAuthorityDialog;
import com.pritatix.sdk.view.RealNameTipsDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses must supply init, login, logout, quit, doSdkPay(String, ...) and doChannelPay. Every
 * other hook here is an empty default that subclasses may override.
 */
public abstract class ChannelSdkBase {
	/**
	 * Values for mAction. doSdkBindAccount sets BIND_ACTION and doSdkSwitchAccount sets
	 * LOGIN_ACTION before both call doSdkLogin, so a subclass's login code can tell the two
	 * requests apart.
	 */
	public static final int LOGIN_ACTION = 0;//登录
	public static final int BIND_ACTION = 1;//绑定
	public static final int PAY_ACTION = 2;//支付

	/**
	 * Set by the constructor when the game value is numeric and at least 10000. It selects the
	 * order URL, the login base URL, the success status codes and the signing scheme used
	 * throughout this class.
	 */
	public boolean isJysChannel = false;//是否jys渠道，如果是，则为true

	protected IPritaTixCallback mIPritaTixCallback;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object. Results from HTTP callbacks and worker threads are posted here
	 * so that toasts, dialogs and game callbacks run on that thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String status = null;
			String memo = null;
			Bundle data = null;
			switch (msg.what) {
			case BaseConstantUtil.MSG_LOGIN_SUCCESS: // 登录成功回调
				ProgressUtil.dismiss();
				data = msg.getData();
				// The user object is created lazily and kept across logins. Only a successful
				// logout (status "1") sets it back to null.
				if(mLoginUser==null){
                    mLoginUser=new UserBean();
                }
                String userId = data.getString("userId");
				String token = data.getString("token");
				// The key defaults to the NON_EXECUTE type when it is absent. Any other value
				// hands control to bindIdCard and returns at once, so mLoginUser and the game
				// callback are untouched until that flow posts a new message.
				String guideRealName = data.getString("guideRealName", GuideType.NON_EXECUTE.getType());
				if(!GuideType.NON_EXECUTE.getType().equals(guideRealName)){
					bindIdCard(userId, mGame , mChannelNo, data);
					return ;
				}
				mLoginUser.setUserId(userId);
				// The sid is the same value as the userId on this path.
				mLoginUser.setSid(userId);
				mLoginUser.setToken(token);
				mLoginUser.setGame(mGame);
				String bindChannel = data.getString("channelNo");
				// A channel number returned by the server replaces mChannelNo for this callback
				// and for every later request made by this instance.
				if(!TextUtils.isEmpty(bindChannel)){
					mChannelNo = bindChannel;
				}
				mLoginUser.setChannelNo(mChannelNo);
				mLoginUser.setShowProtocol(data.getString("showProtocol"));
				// Stores the uid and sid globally. The logout branch later reads the sid back for
				// its device report before it clears both values.
				SdkConfigManager.getInstanse().setLoginUid(userId);
				SdkConfigManager.getInstanse().setLoginSid(mActivity, userId);

				// The subclass hook runs before the callback JSON is built, so it can read the
				// Bundle but cannot change the reported values.
				onLoginSuccess(data);
				LoginBackBean loginBackBean = new LoginBackBean();
				String adult = data.getString("adult");
				// The same adult value fills both the adult and the auth field of the reported
				// JSON.
				if(!TextUtils.isEmpty(adult)){
					mLoginUser.setAdult(adult);
					loginBackBean.setAdult(adult);
					loginBackBean.setAuth(adult);
				}
				String age = data.getString("age");
				if(!TextUtils.isEmpty(age)){
					loginBackBean.setAge(age);
				}
				loginBackBean.setToken(data.getString("token"));
				loginBackBean.setGame(mGame);
				loginBackBean.setChannelNo(mChannelNo);
				loginBackBean.setUserId(data.getString("userId"));
				loginBackBean.setStatus(data.getString("status"));
				loginBackBean.setType(data.getString("type", ""));
				loginBackBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_login_success_msg));
				String loginBackJson = loginBackBean.objToStr();
				// An account that still needs activation gets the ActivateDialog instead of the
				// login callback. The dialog instance is reused on later logins and only receives
				// the current user.
				if(BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(data.getString("status"))){
					if(activateDialog==null){
						activateDialog = new ActivateDialog(mActivity, mIPritaTixCallback);
					}
					activateDialog.setUserBean(mLoginUser);
					activateDialog.showActivatePage();
				}else{
					// All other logins go through the privacy-policy check, and only after that
					// does the game receive loginBackJson.
					showUserLicenseAndDoAfterLogin(mLoginUser, loginBackJson);
				}
				break;
			case BaseConstantUtil.MSG_LOGIN_FAIL: // 登录失败回调

				ProgressUtil.dismiss();
				data = msg.getData();
				onLoginFail(data);
				// Bundle defaults apply when a key is missing. For example, the empty messages
				// posted from bindIdCard have an empty Bundle, so they report status "2" and the
				// default memo.
				status = data.getString("status", "2");
				memo = data.getString("memo", "登录失败");
				LoginBackBean loginFailBean = new LoginBackBean();
				loginFailBean.setStatus(status);
				loginFailBean.setMemo(memo);
				String loginFailJson = loginFailBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, loginFailJson);
				if (!TextUtils.isEmpty(memo)) {
					// A banned account shows no toast here, because dealAccountBan already showed
					// a dialog before it posted this failure.
					if(!BaseConstantUtil.STATUS_LOGIN_ACCOUNT_BANED.equals(status)) {
						Toast.makeText(mActivity, memo, Toast.LENGTH_LONG).show();
					}
				}
				if(mIPritaTixCallback!=null){
					mIPritaTixCallback.loginCallBack(loginFailJson);
				}
				break;
			case BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS: // 下单成功，调起渠道支付
				data = msg.getData();
				// The Bundle holds pritatixNo plus whatever the subclass's onGenerateOrder put in
				// it. The channel payment is started before the waiting tip is hidden.
				doChannelPay(data);
				ProgressUtil.dismissPayTip();
				break;
			case BaseConstantUtil.MSG_ORDER_GENERATE_FAIL: // 下单失败回调
                ProgressUtil.dismissPayTip();
				data = msg.getData();
				PayBackBean payBackBean = new PayBackBean();
				payBackBean.setStatus("2");
				// The order error code is appended to the message. A blank server reply, for
				// example, reports "<network message>:-1".
				payBackBean.setResultMsg(data.getString("resultMsg") + ":" + msg.arg1);
				String payBackJson = payBackBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, payBackJson);
				if(mIPritaTixCallback!=null){
					mIPritaTixCallback.payCallBack(payBackJson);
				}
				// Clearing the static flag lets generateOrder accept the next payment at once,
				// without waiting out mPayTimeout.
				isPaying = false;
				break;
			case BaseConstantUtil.MSG_PAY_SUCCESS: //支付成功回调
				ProgressUtil.dismissPayTip();
				data = msg.getData();
				onPaySuccess(data);
				PayBackBean paySuccessBean = new PayBackBean();
				paySuccessBean.setStatus("1");
				// The order fields come from instance state set by getPayParams and
				// createOrderNew, or restored by payNotify2Server, not from the message data.
				paySuccessBean.setPritatixNo(mPritatixNo);
				paySuccessBean.setMoney(mAmount);
				paySuccessBean.setCurrency(mCurrency);
				paySuccessBean.setGameOrder(mGameOrder);

				// For game "cave" only, a missing amount or order number is taken from the
				// "orderCache" preference, split on "&". For example, "P12&6" gives pritatixNo P12
				// and money 6, while a value without "&" leaves the bean unchanged.
				if ((PreCheck.isAnyBlank(mAmount) || PreCheck.isAnyBlank(mPritatixNo)) && "cave".equals(mGame)) {
					String orderCache = (String) SharedPreferencesUtil.get(mActivity, "orderCache", "");
					if (!PreCheck.isAnyBlank(orderCache)) {
						String[] split = orderCache.split("&");
						if (split.length > 1) {
							paySuccessBean.setPritatixNo(split[0]);
							paySuccessBean.setMoney(split[1]);
						}
					}
				}
				String payResultMsg = ResUtil.getString(mActivity, ResId.string.lt_pay_success_msg);
				// For one specific channel number the success text is replaced by a fixed message.
				if ("110003".equals(mChannelNo)) {
					payResultMsg = "充值下单成功";
				}
				paySuccessBean.setResultMsg(payResultMsg);
				String paySuccessJson = paySuccessBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, paySuccessJson);
				if (mCallBackService != null) {
					String reportData = data.getString("reportData");
					String dataBack;
					if (TextUtils.isEmpty(reportData)) {
						dataBack = paySuccessJson;
					} else {
						// Every "}" in the success JSON becomes "," and reportData is appended
						// without its first character. For example, {"status":"1"} and {"k":1}
						// become {"status":"1","k":1}.
						dataBack = paySuccessJson.replace("}", ",") + reportData.substring(1);
					}
					mCallBackService.payCallBack(dataBack, mIPritaTixCallback);
				}
				if(mIPritaTixCallback!=null){
					// The game callback always gets the plain success JSON, without reportData.
					mIPritaTixCallback.payCallBack(paySuccessJson);
				}
				isPaying = false;
				break;
			case BaseConstantUtil.MSG_PAY_FAIL: //支付失败回调
				ProgressUtil.dismissPayTip();
				data = msg.getData();
				String failMsg = ResUtil.getString(mActivity, ResId.string.lt_pay_fail_msg);
				// A resultMsg in the message data overrides the localized default. Empty messages,
				// such as those sent by showPayNotifyFailDialog, keep the default.
				if(data != null && !TextUtils.isEmpty(data.getString("resultMsg"))) {
					failMsg = data.getString("resultMsg");
				}
				PayBackBean payFailBean = new PayBackBean();
				payFailBean.setStatus("2");
				payFailBean.setResultMsg(failMsg);
				String payFailJson = payFailBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, payFailJson);
				if(mIPritaTixCallback!=null){
					mIPritaTixCallback.payCallBack(payFailJson);
				}
				isPaying = false;
				break;
			case BaseConstantUtil.MSG_LOGOUT: //注销回调
				ProgressUtil.dismiss();
				LoginBackBean loginOutBean = new LoginBackBean();
				data = msg.getData();
				if(data != null && !TextUtils.isEmpty(data.getString("status"))) {
					loginOutBean.setStatus(data.getString("status"));
				} else {
					loginOutBean.setStatus("1");
				}
				if(data != null && !TextUtils.isEmpty(data.getString("memo"))) {
					loginOutBean.setMemo(data.getString("memo"));
				} else {
					loginOutBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_logout_success_msg));
				}

				// Only status "1" clears the logged-in user. Other statuses are still reported to
				// the game and still clear the global uid and sid below.
				if("1".equals(loginOutBean.getStatus())){
					mLoginUser = null;
				}

				String loginOutBackJson = loginOutBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, loginOutBackJson);

				ShushuLogHelper.getInstance().userUnset(mActivity);

				// This must run before the two setters below, because it reads the sid they clear.
				LtDeviceHelper.getInstance().logoutReportLtDevice(mActivity, SdkConfigManager.getInstanse().getLoginSid());

				SdkConfigManager.getInstanse().setLoginUid("");
				SdkConfigManager.getInstanse().setLoginSid(mActivity, "");
				if(mIPritaTixCallback!=null){
					mIPritaTixCallback.loginOutCallBack(loginOutBackJson);
				}
				break;
			case BaseConstantUtil.MSG_QUIT: //退出游戏回调
				LoginBackBean quitBean = new LoginBackBean();
				data = msg.getData();
				if(data != null && !TextUtils.isEmpty(data.getString("status"))) {
					quitBean.setStatus(data.getString("status"));
				} else {
					quitBean.setStatus("1");
				}
				if(data != null && !TextUtils.isEmpty(data.getString("memo"))) {
					quitBean.setMemo(data.getString("memo"));
				} else {
					quitBean.setMemo(ResUtil.getString(mActivity, ResId.string.lt_quit_success_msg));
				}

				// When the game asked for no quit dialog, the status becomes "20" whatever status
				// or default was chosen above.
				if(!isGameQuitDialogShow) {
					quitBean.setStatus("20");
				}

				String quitBeanJson = quitBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, quitBeanJson);
				if(mIPritaTixCallback!=null){
					mIPritaTixCallback.quitCallBack(quitBeanJson);
				}
				break;
			case 13: //Toast
				// Message code 13 shows the string form of msg.obj as a short toast.
				String toastMsg = String.valueOf(msg.obj);
				Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
				break;
			case 14: //重新登录
				// Message code 14 restarts the channel login with the callback already stored.
				doSdkLogin(mIPritaTixCallback);
				break;
			default:
				break;
			}
		}
	};

    /**
     * Channel numbers starting with "31" skip the privacy step. Other channels show
     * PrivacyPolicyDialog unless an agreement is already stored locally or the server sent
     * showProtocol "2". Exceptions are only printed, in which case the login callback is not sent.
     */
    private void showUserLicenseAndDoAfterLogin(final UserBean userBean, final String retData){
        try{
            if(mChannelNo.startsWith("31")){
                finalAfterLoginSuccess(userBean, retData);
            }else{
                boolean isPrivacyPolicyExist = SdkConfigManager.getInstanse().isPrivacyPolicyExist(mActivity, "protocol_exist_file", "protocol_exist_type");
                if(!isPrivacyPolicyExist) {
                    // For example, showProtocol null, blank or "1" shows the dialog, and only "2"
                    // goes straight to finalAfterLoginSuccess.
                    if(PreCheck.isAnyBlank(userBean.getShowProtocol()) //如果showProtocol为空，则弹出协议弹窗
                            || !userBean.getShowProtocol().equals("2")){//showProtocol为2时不弹出协议弹窗
                        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(mActivity, true, false);
                        privacyPolicyDialog.show(
                                3,
                                new Callable() {
                                    @Override
                                    public void call(Object object) {
                                        try {
                                        if ("cancel".equals(String.valueOf(object))) {
                                            // A refusal is reported to the server first. The
                                            // activity is finished and the process exits only
                                            // inside that report's callback.
                                            SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(
                                                    userBean, false, "2", "1",
                                                    new Callable() {
                                                        @Override
                                                        public void call(Object object2) {
                                                            mActivity.finish();
                                                            System.exit(0);
                                                        }
                                                    });
                                        } else {
                                            if (userBean != null) {
                                                // Stores the agreement so that isPrivacyPolicyExist
                                                // skips the dialog at later logins.
                                                SdkConfigManager.getInstanse().addAgreePrivacyPolicy(mActivity, "protocol_exist_file", "protocol_exist_type");
                                                finalAfterLoginSuccess(userBean, retData);
                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }else {
                        finalAfterLoginSuccess(userBean, retData);
                    }
                }else {
                    finalAfterLoginSuccess(userBean, retData);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the privacy agreement once if it has not been recorded yet. It then gives the raw
     * login JSON to CallBackService and a filtered copy to the game, and finishes with the
     * analytics and device reports. Any exception stops the remaining steps.
     */
    private void finalAfterLoginSuccess(UserBean userBean, String dataBack){
		try {
			if (!mChannelNo.startsWith("31")) {
				boolean privacyPolicyReport = SdkConfigManager.getInstanse().isPrivacyPolicyReport(BaseConstantUtil.PRIVACY_RECORD_FILE);
				if (!privacyPolicyReport) { //协议同意记录未上报时，上报一次
					// The local record is written only inside this report's callback.
					SdkConfigManager.getInstanse().reportPrivacyPolicyPermission(
							userBean, false, "1", "2", new Callable() {
								@Override
								public void call(Object object) {
									SdkConfigManager.getInstanse().addAgreePrivacyPolicyRecord(
											BaseConstantUtil.PRIVACY_RECORD_FILE);
								}
							});
				}
			}
			if (mCallBackService != null) {
				// CallBackService gets the unfiltered JSON, because dataBack is reassigned by the
				// filter only afterwards.
				mCallBackService.loginCallBack(dataBack, mIPritaTixCallback);
			}
			BaseUtil.logDebugMsg(ConstantUtil.TAG, dataBack);
			if (mIPritaTixCallback != null) {
				// The filter takes the user's login mode, so the game may receive different fields
				// from those given to CallBackService.
				dataBack = CommonFilter.getInstanse().loginCallBackFilter(userBean.getLoginMode(), dataBack);
				mIPritaTixCallback.loginCallBack(dataBack);
			}
			ShushuLogHelper.getInstance().userSet(mActivity, userBean);

			SdkConfigManager.getInstanse().reportAppInfo(mActivity, userBean);
			NeDeviceSdkHelper.getInstanse().reportYdDeviceId(mActivity, userBean.getSid(), userBean.getUsername());
			SdkConfigManager.getInstanse().reportIpPort(userBean.getSid(), userBean.getSid());

			LtDeviceHelper.getInstance().loginReportLtDevice(mActivity, userBean.getSid());


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When true, createOrderNew sends orders to getLtPayUrl instead of getPayUrl.
	 */
	protected boolean mIsLtPay = false;
	/**
	 * Both values are static, so the duplicate-payment window is shared by every channel instance
	 * in the process.
	 */
	protected static boolean isPaying = false;
	private static long mLastPayTime = 0;
	protected Activity mActivity;
	/**
	 * The whole-number amount as a string, set by getPayParams or getPayForeignParams or restored
	 * from the saved order file.
	 */
	protected String mAmount;
	protected int mAction = LOGIN_ACTION;
	protected String mChannelName;
	protected String mChannelNo;
	protected int mChannelType;
	protected String mGame;
	protected String mGameName;
	protected String mPayProxy;
	protected String mGameOrder;
	protected String mPritatixNo;
	private ActivateDialog activateDialog;
	private static Handler mPritatixHandler;
	protected UserBean mLoginUser;
    /**
     * Defaults to "CNY" in getPayParams and "HKD" in getPayForeignParams when the game sends no
     * currency.
     */
    private String mCurrency;
	/**
	 * Name of the encrypted file that holds an unconfirmed payment notification. It is deleted
	 * once the server answers definitively or the user gives up.
	 */
	private String mOrderSaveFileName;
	protected String mPayNotifyUrl;
	protected String mPayOrderUrl;
	protected String mLoginVerifyUrl;
	/**
	 * With 0, generateOrder orders directly. With 2, payNotify2Server also calls
	 * channelBalanceQuery when nothing is saved. With any other nonzero value, only a saved
	 * notification is resent first.
	 */
	protected int mPayNotifyType = 0;
	protected boolean isGameQuitDialogShow = true;//是否展示游戏退出弹窗，游戏退出回调时使用，默认展示退出弹窗
	/**
	 * Milliseconds during which a repeated generateOrder call is ignored while a payment is still
	 * in progress.
	 */
	protected int mPayTimeout = 10000;
	protected CallBackService mCallBackService;
	/**
	 * A nonzero value changes how handlerLoginResult decides success and builds error text, and
	 * adds "priority" to the login Bundle.
	 */
	protected int mResponseType = 0;

	/**
	 * Receives maps with a "cType" key, such as those built by outAppPayNotifyGame.
	 * setGlobalNotificationListener never sets it to null.
	 */
	public Callable<Object> mGlobalCallback;

	public ChannelSdkBase(Activity activity, String channelName) {
		mActivity = activity;
		mChannelName = channelName;
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		mPayProxy = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_PAY_PROXY);
		mPayNotifyUrl = SdkConfigManager.getInstanse().getUrlApi("payNotify");
		// For example, channel "100" and game "20" give "100_20_order.txt", so each channel and
		// game pair keeps its own pending notification.
		mOrderSaveFileName = mChannelNo + "_" + mGame + "_order.txt";
		// For example, game "10001" marks this as that channel type and "9999" does not. The flag
		// then picks the order-creation path below.
		if(PreCheck.isNum(mGame) && Integer.parseInt(mGame) >= 10000) {//jys渠道
			isJysChannel = true;
		}
		if(isJysChannel){
			mPayOrderUrl = "/sdk/pay/v2/create_channel_order";
		}else{
			mPayOrderUrl = "/sdk/pay!createChannelOrder.action";
		}
	}

	// 初始化
	public abstract void init(Callable<Boolean> callable);

	// 登录sdk
	public abstract void doSdkLogin(IPritaTixCallback pritaTixCallback);

	/**
	 * Called from the handler on the login thread before the success JSON is built. Empty by
	 * default.
	 */
	public void onLoginSuccess(Bundle data) {

	}

	/**
	 * Called from the handler before the failure toast and callback. Empty by default.
	 */
	public void onLoginFail(Bundle data) {

	}

	// 注销
	public abstract void doSdkLogout(IPritaTixCallback pritaTixCallback);

	// 退出
	public abstract void doSdkQuit(IPritaTixCallback pritaTixCallback);

	public abstract void doSdkPay(String map, IPritaTixCallback pritaTixCallback);

	/**
	 * Map-based payment entry point. Empty by default.
	 */
	public void doSdkPay(Map payParams) {

	}

	public void doSdkAccountCenter(){

	}

	/**
	 * Binding reuses the subclass's login flow and differs only in mAction.
	 */
	public void doSdkBindAccount(IPritaTixCallback pritaTixCallback){
		mAction = BIND_ACTION;
		doSdkLogin(pritaTixCallback);
	}

	public void doSdkQqLogin(IPritaTixCallback pritaTixCallback){

	}

	public void doSdkWxLogin(IPritaTixCallback pritaTixCallback){

	}

	public void doSdkSwitchAccount(IPritaTixCallback pritaTixCallback){
		mAction = LOGIN_ACTION;
		doSdkLogin(pritaTixCallback);
	}

	public void levelUpReport(String levelUpParams){

	}

	public void outAppPayNotify2Server(String productId, String extInfo){

	}
	public void loginReport(String loginReportParams){

	}

	public void createRoleReport(String createRoleParams){
		
	}

	public void dispatchTouchEvent(MotionEvent event){
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}
	public void onRestart() {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onNewIntent(Intent intent) {

	}

	public void onStop() {

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

	}

	public void initSuccessCallback() {

	}

	public void getChannelExtInfo(String type, Callable<String> callable) {

	}

	/**
	 * Subclasses that return true send login messages through the static mPritatixHandler and add
	 * device serial and media to the verify parameters.
	 */
	public boolean isFastLogin(){
		return false;
	}

	/**
	 * Replaces the Activity used for dialogs, toasts and UI-thread posts, for example after the
	 * game recreates its activity.
	 */
	public void changeContext(Activity activity){
		mActivity = activity;
	}

	/**
	 * The base URL depends on the channel type. mLoginVerifyUrl must be set through
	 * setLoginVerifyUrl before this is called, since it is appended as the path.
	 */
	public void loginVerify(Map<String, Object> data, IChannelLoginData channelLoginData){
		if(isJysChannel){
			String jysUrl = SdkConfigManager.getInstanse().getLoginUrl() + mLoginVerifyUrl;
			loginVerifyEncrypt(jysUrl, data, channelLoginData);
		}else{
			String loginUrl = SdkConfigManager.getInstanse().getLoginChannelUrl() + mLoginVerifyUrl;
			loginVerifyEncrypt(loginUrl, data, channelLoginData);
		}
	}
	/**
	 * Form-encoded variant: the map is flattened by loginFormat and the reply is parsed by
	 * handlerLoginResult.
	 */
	public void loginVerifyOld(String url, Map<String, Object> data, final IChannelLoginData channelLoginData){
		String params = loginFormat(data);
		HttpUtils.asyncPost(url, params, new Callable<String>() {
			@Override
			public void call(String arg) {
				handlerLoginResult(arg, channelLoginData);
			}
		});
	}
	/**
	 * JSON variant: the reply carries an AES-encrypted data field and is parsed by
	 * handlerLoginResultNew.
	 */
	public void loginVerifyEncrypt(String url, Map<String, Object> data, final IChannelLoginData channelLoginData){
		HttpUtilsNew.asyncPostJson(url, data, new Callable<String>() {
			@Override
			public void call(String arg) {
				handlerLoginResultNew(arg, channelLoginData);
			}
		});
	}
	public void generateOrder(final String params, final IChannelPayData channelPayData){
		long payTime = new Date().getTime();
		// For example, with mPayTimeout 10000, a call 4000 ms after the last one is dropped while
		// isPaying is true. A call 10000 ms or more later goes ahead even if the earlier payment
		// never finished.
		if(isPaying && (payTime - mLastPayTime) < mPayTimeout){
			return;
		}
		mLastPayTime = payTime;
		isPaying = true;
		// With a notify type set, any pending notification is resent first with 3 attempts. The
		// order is created only when that step answers "payOrder".
		if(mPayNotifyType != 0) {
			payNotify2Server(true, null, null, 3, new Callable() {
				@Override
				public void call(Object object) {
					if("payOrder".equals(String.valueOf(object))) {
						new PayThread(params, channelPayData).start();
					}
				}
			});
		} else {
			new PayThread(params, channelPayData).start();
		}
	}

	/**
	 * Always holds channelNo and game. Fast-login channels also get the device serial and the
	 * media property.
	 */
	public Map<String, Object> getVerifyParams(){
		Map<String, Object> data = new HashMap<>();
		data.put("channelNo", mChannelNo);
		data.put("game", mGame);
		if(isFastLogin()){
			data.put("serial", PhoneUtil.getUniqueSerial(mActivity));
			data.put("media", PropertiesUtil.getPropertiesValue("media"));
		}
		return data;
	}
	
	/**
	 * Converts the game's payment JSON into the order request map and records the amount, currency
	 * and game order for the later success callback. Returns null only when the JSON cannot be
	 * parsed, and "money" must hold a number or parseDouble throws out of this method.
	 */
	public Map<String, Object> getPayParams(String params) {
		Map<String, Object> map = null;
		try {
			Gson gson = new Gson();
			map = gson.fromJson(params, new HashMap<String, Object>().getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("channelNo", mChannelNo);
		data.put("game", mGame);
		data.put("imei", PhoneUtil.getImei(mActivity));
		data.put("serial", PhoneUtil.getImei(mActivity));
		data.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
		data.put("apkMd5", SdkConfigManager.getInstanse().getApkSign());
		data.put("apkSize", String.valueOf(ApkUtil.getApkSize(mActivity)));
		// The amount is truncated to a whole number: "6.99" becomes 6. It is both sent and stored
		// as mAmount.
		int amount = (int) Double.parseDouble(String.valueOf(map.get("money")));
		mAmount = String.valueOf(amount);
		data.put("amount", amount);
		if(map.get("currency") != null) {
			mCurrency = String.valueOf(map.get("currency"));
		} else {
			mCurrency = "CNY";
		}
		data.put("currency",mCurrency );
		String userId = map.get("userId") != null?String.valueOf(map.get("userId")):null;
		// A missing or empty userId in the game JSON falls back to the logged-in user's id when
		// there is one.
		if(StringUtil.isEmpty(userId) && mLoginUser != null){
			data.put("userId", mLoginUser.getUserId());
		}else{
			data.put("userId", userId);
		}
		userId = String.valueOf(data.get("userId"));
		if(isJysChannel){
			// Sign for this channel type: MD5 of userId, amount, channel number, orderId, game and
			// notifyUri joined with no separator, then "&" and SocketHelper.G4(). The order of the
			// parts must stay as it is.
			String sign = MD5Util.getMD5(
					userId+
							data.get("amount")+
							mChannelNo+
							map.get("orderId")+
							mGame+
							map.get("notifyUri")+
							"&"+SocketHelper.G4()
					);
			data.put("sign",sign);
		}
		data.put("sid", userId);
		if(mLoginUser != null)
			data.put("token", mLoginUser.getToken());
		// roleId, roleName and gameArea fall back to "1" when StringUtil.isEmpty reports their
		// string form as empty.
		data.put("roleId", StringUtil.isEmpty(String.valueOf(map.get("roleId")))?"1":map.get("roleId"));
		data.put("roleName", StringUtil.isEmpty(String.valueOf(map.get("roleName")))?"1":map.get("roleName"));
		data.put("gameOrderNo", String.valueOf(map.get("orderId")));
		// Kept so that the success callback and the saved notification can report the game's own
		// order number.
		mGameOrder = "" + data.get("gameOrderNo");
		data.put("gameArea", StringUtil.isEmpty(String.valueOf(map.get("zoneId")))? "1":map.get("zoneId"));
		data.put("notifyUrl", map.get("notifyUri"));
		data.put("productId", map.get("productId"));
		// Game "wd" always gets a fixed product name. Other games use their productName when it is
		// non-empty, or the localized default.
		if("wd".equals(mGame)) {
			data.put("productName", "金元宝");
		} else if(map.get("productName") != null && !"".equals(map.get("productName"))) {
			data.put("productName", map.get("productName"));
		} else {
			data.put("productName", ResUtil.getString(mActivity, ResId.string.lt_product_name));
		}
		data.put("extInfo", map.get("extInfo"));
		data.put("ratio", map.get("ratio"));
		try {
			// For one specific channel number a memo JSON such as {"pkg":"<package name>"} is
			// added. Failures there are printed and do not stop the map from being returned.
			if ("130002".equals(mChannelNo)) {
				Map<String, String> memoMap = new HashMap<String, String>();
				memoMap.put("pkg", mActivity.getPackageName());
				data.put("memo", new Gson().toJson(memoMap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds the order map for the foreign payment path, with an empty apkSign, apkSize 1 and
	 * "HKD" as the default currency. It returns null when the JSON cannot be parsed or when
	 * productId is absent.
	 */
	public Map<String, Object> getPayForeignParams(String params) {
		Map<String, Object> map = null;
		try {
			Gson gson = new Gson();
			map = gson.fromJson(params, new HashMap<String, Object>().getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("channelNo", mChannelNo);
		data.put("game", mGame);
		data.put("imei", PhoneUtil.getImei(mActivity));
		data.put("apkSign", "");
		data.put("apkSize", 1);
		int amount = (int) Double.parseDouble(String.valueOf(map.get("money")));
		mAmount = String.valueOf(amount);
		data.put("amount", amount);
		if(map.get("currency") != null) {
			mCurrency = String.valueOf(map.get("currency"));
		} else {
			mCurrency = "HKD";
		}
		data.put("currency", mCurrency);

		String userId = map.get("userId") != null?String.valueOf(map.get("userId")):null;
		if(StringUtil.isEmpty(userId) && mLoginUser != null){
			data.put("sid", mLoginUser.getUserId());
		}else{
			data.put("sid", userId);
		}
		//sign
		String sign = MD5Util.getMD5(
				mChannelNo+
						"#"+
						mGame+
						"#"+
						map.get("orderId")+
						"#"+
						data.get("amount")+
						"#"+
						data.get("sid")+
						"#"+
						BaseConstantUtil.G_1
		);
		data.put("sign",sign);
		data.put("roleId", map.get("roleId"));
		data.put("roleName", map.get("roleName"));
		data.put("gameOrderNo",map.get("orderId"));
		mGameOrder = data.get("gameOrderNo").toString();
		data.put("gameArea",map.get("zoneId"));
		data.put("notifyUrl", map.get("notifyUri"));
		if(map.get("extInfo") != null && !"".equals(map.get("extInfo"))) {
			// Escapes double quotes in extInfo: a"b becomes a\"b, so the value can sit inside a
			// JSON string.
			map.put("extInfo",String.valueOf(map.get("extInfo")).replaceAll("\"","\\\\\""));
		}
		data.put("extInfo", map.get("extInfo"));
		data.put("productName", map.get("productName"));
		Object productId = map.get("productId");
		data.put("productId", productId);
		String isOutAppPay = (String) map.get("isOutAppPay");
		// isOutAppPay defaults to "0" when blank or missing.
		data.put("isOutAppPay", PreCheck.isAnyBlank(isOutAppPay) ? "0" : isOutAppPay);

		// A missing productId discards the whole map, so callers receive null just as they do for
		// unparsable JSON.
		if(productId == null){
			data=null;
		}

		return data;
	}

	public UserBean getLoginUser(){
		return mLoginUser;
	}

	public void setCallBackService(CallBackService service){
		mCallBackService = service;
	}

	public void setGlobalNotificationListener(Callable<Object> callable){
		// A null listener is ignored, so the previous listener stays registered.
		if(callable != null)
			mGlobalCallback = callable;
	}

	/**
	 * Subclass hook that turns the decoded login fields into a Bundle. A null result fails the
	 * login in handlerLoginResult, but handlerLoginResultNew replaces it with an empty Bundle.
	 */
	public interface IChannelLoginData {
		public Bundle onLoginVerify(Map<String, String> data);
	}

	/**
	 * Subclass hook that turns the decoded order fields into the Bundle passed to doChannelPay. A
	 * null result fails the order with code -6.
	 */
	public interface IChannelPayData {
		public Bundle onGenerateOrder(Map<String, String> data);	
	}
	
	public abstract void doChannelPay(Bundle msg);
	
	protected void onPaySuccess(Bundle msg) {

	}
	
	/**
	 * Parses the form-encoded login reply and ends in exactly one loginSuccessNotify or
	 * loginFailNotify, or in the ban dialog. Success statuses are "success", STATUS_SUCCESS and
	 * STATUS_NEED_ACTIVATE, and the user fields are JSON inside the reply's data or message field.
	 */
	private void handlerLoginResult(final String result,
			final IChannelLoginData channelLoginData) {
		if(PreCheck.isAnyBlank(result) || result.contains("您当前网络不佳，请稍后再试")) { //登录报错
			loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
			return;
		}
		BaseBean retBean = null;
		try {
			retBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (retBean == null) {
			loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
			return;
		}
		if ("success".equals(retBean.getStatus()) || BaseConstantUtil.STATUS_SUCCESS.equals(retBean.getStatus()) || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(retBean.getStatus())) {
			final String code = retBean.getMessage();
			final String content = retBean.getData();
			if(TextUtils.isEmpty(code) && TextUtils.isEmpty(content)) {
				loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
				return;
			}
			Map<String, String> data = null;
			try{
				// This channel type carries the user JSON in the data field. Others carry it in
				// the message field.
				if(isJysChannel) {
					Gson gson = new Gson();
					data = gson.fromJson(content, Map.class);
				} else {
					Gson gson = new Gson();
					data = gson.fromJson(code, Map.class);
				}
			}catch (Exception e){

			}
			if(data == null) {
				loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
				return;
			}
			Bundle bundle;
			if(channelLoginData != null) {
				bundle = channelLoginData.onLoginVerify(data);
				if(bundle == null) {
					loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
					return;
				}
			} else {
				bundle = new Bundle();
			}
			
			String sid = data.get("userId");
			if(!TextUtils.isEmpty(sid)){
				bundle.putString("userId", sid);
			}
			// Activation-needed replies and type "9" are posted as successes at once, with no
			// token check.
			if(BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(retBean.getStatus())) {
				bundle.putString("status", retBean.getStatus());
				loginSuccessNotify(bundle);
				return;
			}
			if("9".equals(retBean.getType())) {
				bundle.putString("status", retBean.getType());
				loginSuccessNotify(bundle);
				return;
			}

			String token = data.get("token");
			if(TextUtils.isEmpty(token)) {
				loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
				return;
			}
			bundle.putString("token", token);
			String timestamp = data.get("timestamp");
			bundle.putString("timestamp", timestamp);
			String adult = data.get("auth");
			bundle.putString("adult", adult);
			String age = data.get("age");
			bundle.putString("age", age);
			bundle.putString("guideRealName", data.get("guideChannelAuth"));
			bundle.putString("showProtocol", data.get("showProtocol"));
			bundle.putString("channelNo", data.get("channelNo"));
			if(0 != mResponseType) {
				String priority = String.valueOf(data.get("priority"));
				bundle.putString("priority", priority);
			}
			if(isJysChannel) {
				bundle.putString("status", retBean.getStatus());
				loginSuccessNotify(bundle);
				return;
			}
			// Outside that channel type, a reply counts as a success only when mResponseType is
			// nonzero or the type is "1". The status becomes the reply's type, or "1" when the
			// type is empty.
			if(0 != mResponseType || "1".equals(retBean.getType())){
				bundle.putString("status", !TextUtils.isEmpty(retBean.getType()) ? retBean.getType() : "1");
				loginSuccessNotify(bundle);
			}else {
				String message = retBean.getMessage();
				loginFailNotify(-5, PreCheck.isAnyBlankOrNull(message) ? ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) : message);
			}
		} else {
			// A banned account shows a dialog first, and the failure is posted only after the user
			// confirms.
			if(!PreCheck.isAnyBlankOrNull(retBean.getType()) && BaseConstantUtil.STATUS_LOGIN_ACCOUNT_BANED.equals(retBean.getType())){
				dealAccountBan(mActivity, retBean.getType(), retBean.getMessage());
				return;
			}
			if(0 == mResponseType) {
				loginFailNotify(retBean.getType(), retBean.getMessage());
			} else {
				// For example, if the error-code template for status 500 is "XXX failed" and the
				// message is empty, the memo becomes "<login text> failed(500)". When no template
				// exists, the raw type and message are passed on.
				String loginErrorsTip = ResUtil.getErrorcodeString(mActivity, retBean.getStatus());
				if(TextUtils.isEmpty(loginErrorsTip)) {
					loginFailNotify(retBean.getType(), retBean.getMessage());
					return;
				}
				String loginText = ResUtil.getString(mActivity, ResId.string.lt_login_verify_text);
				String tip = loginErrorsTip.replace("XXX", loginText);
				loginFailNotify("2", TextUtils.isEmpty(retBean.getMessage()) ? tip + "(" + retBean.getStatus() + ")" : tip + "(" + retBean.getMessage() + ")");
			}
		}
	}

	/**
	 * Pushes a one-button dialog onto DialogStack. Pressing it pops the dialog and then posts the
	 * login failure with the original type and message.
	 */
	private void dealAccountBan(final Activity activity, final String type, final String message) {
		try {
			CommonDialog commonDialog = new CommonDialog(activity);
			commonDialog.setTitle("登录提示");
			commonDialog.setMessage(message);
			commonDialog.setSingleListener("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogStack.getInstance().pop(activity);
					loginFailNotify(type, message);
				}
			});
			DialogStack.getInstance().push(commonDialog, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the JSON login reply. The success status is STATUS_SUCCESS for this channel type and
	 * "0" otherwise, and the data field is AES-decrypted and parsed as a map. A
	 * JsonSyntaxException at any step is reported as failure -3.
	 */
	private void handlerLoginResultNew(final String result, final IChannelLoginData channelLoginData) {
		try{
			if(PreCheck.isAnyBlank(result) || result .contains("您当前网络不佳，请稍后再试")) { //登录报错
				loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
				return;
			}
			BaseBean retBean = null;
			try {
				retBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (retBean == null) {
				loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
				return;
			}
			String status = retBean.getStatus();
			String successStatus = isJysChannel ? BaseConstantUtil.STATUS_SUCCESS : "0";
			if (successStatus.equals(status) || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(status)) {
				final String content = retBean.getData();
				if(TextUtils.isEmpty(content)) {
					loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
					return;
				}
				String ret = null;
				// A reply whose data field is missing or decrypts to empty text is reported as
				// login error -4.
				ret = AesUtil.decrypt(content);
				if(TextUtils.isEmpty(ret)){
					loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
					return;
				}
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "解密后返回值：" + ret);
				Map<String, String> data = null;
				Gson gson = new Gson();
				data = gson.fromJson(ret, Map.class);
				if(data == null) {
					loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
					return;
				}
				Bundle bundle;
				if(channelLoginData != null) {
					bundle = channelLoginData.onLoginVerify(data);
					if(bundle == null) {
						bundle = new Bundle();
					}
				} else {
					bundle = new Bundle();
				}
				String sid = data.get("userId");
				if(!TextUtils.isEmpty(sid)){
					bundle.putString("userId", sid);
				}
				// Activation-needed replies are posted without requiring a token.
				if(BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(status)) {
					bundle.putString("status",BaseConstantUtil.STATUS_NEED_ACTIVATE);
					loginSuccessNotify(bundle);
					return;
				}
				String token = data.get("token");
				if(TextUtils.isEmpty(token)) {
					loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
					return;
				}
				//token过期时间数据,可能为空
				String usableTime = data.get("usableTime");
				String expireDay = data.get("expireDay");
				bundle.putString("usableTime", usableTime);
				bundle.putString("expireDay",expireDay);

				bundle.putString("token", token);
				String timestamp = data.get("timestamp");
				bundle.putString("timestamp", timestamp);
				String adult = data.get("auth");
				bundle.putString("adult", adult);
				String age = data.get("age");
				bundle.putString("age", age);
				// guideRealName is preferred, and guideChannelAuth is used only when it is empty.
				if(!TextUtils.isEmpty(data.get("guideRealName"))){
					bundle.putString("guideRealName", data.get("guideRealName"));
				}else{
					bundle.putString("guideRealName", data.get("guideChannelAuth"));
				}
				bundle.putString("showProtocol", data.get("showProtocol"));
				// Unlike handlerLoginResult, this path uses the local channel number and always
				// posts status "1".
				bundle.putString("channelNo", mChannelNo);
				bundle.putString("status", "1");
				loginSuccessNotify(bundle);
			} else {

				String message = retBean.getMessage();
				// Every non-success status is reported as "2" with the server message or the
				// localized default.
				loginFailNotify("2", PreCheck.isAnyBlankOrNull(message) ? ResUtil.getString(mActivity, ResId.string.lt_login_error_msg) : message);
			}
		}catch (JsonSyntaxException e){
			e.printStackTrace();
			loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
		}
	}

	/**
	 * Shows the real-name dialog as a fragment committed with state loss allowed. Cancelling in
	 * guide mode continues the login, other modes end it as a failure, and a successful submission
	 * restarts the login.
	 */
	public void bindIdCard(final String userId,final String game,final String channelNo,final Bundle data){
		final String guideType = data.getString("guideRealName","");
		final RealNameAuthorityDialog dialog = RealNameAuthorityDialog.getInstance(mActivity);
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		ft.add(dialog,"realNameDialog");
		ft.commitAllowingStateLoss();
		dialog.setEventListener(new RealNameAuthorityDialog.OnEventListener() {
			@Override
			public void onCancel() {
				if(GuideType.GUIDE.getType().equals(guideType)){
					Message loginMsg = mHandler.obtainMessage(BaseConstantUtil.MSG_LOGIN_SUCCESS);
					// Removing the key makes the re-posted message read the NON_EXECUTE default,
					// so the handler finishes the normal login instead of returning here again.
					data.remove("guideRealName");
					loginMsg.setData(data);
					mHandler.sendMessage(loginMsg);
				}else{
					//弹出提示弹框
					RealNameTipsDialog realNameTipsDialog = RealNameTipsDialog.getInstance(mActivity);
					realNameTipsDialog.setEventListener(new RealNameTipsDialog.OnEventListener() {
						@Override
						public void onSubmit() {
							// Both buttons post an empty login-failure message, so the failure
							// branch uses its default status and memo.
							mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
						}

						@Override
						public void onCancel() {
							mHandler.sendEmptyMessage(BaseConstantUtil.MSG_LOGIN_FAIL);
						}
					});
					FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
					ft.add(realNameTipsDialog,"realNameTipsDialog");
					ft.commitAllowingStateLoss();

				}
			}

			@Override
			public void onSubmit(String idName, String idCard) {
				// Request body for the ID binding: the user id as sid, plus game, channel number,
				// ID number and real name.
				Map<String, Object> map = new HashMap<>();
				map.put("sid", userId);
				map.put("game", game);
				map.put("channelNo", channelNo);
				map.put("idCard", idCard);
				map.put("realName", idName);
				String memberUrl = SdkConfigManager.getInstanse().getMemberUrl();
				String bindApi="";
				// The binding API path depends on the channel type and is appended to the member
				// base URL.
				if(isJysChannel){
					if(PreCheck.isAllBlankOrNull(memberUrl)){
						memberUrl = AesUtil.decrypt("");
					}
					bindApi=ChannelConstant.JYS_URL_CHANNEL_BIND_IDCARD;
				}else{
					if(PreCheck.isAllBlankOrNull(memberUrl)){
						memberUrl = AesUtil.decrypt("");
					}
					bindApi=ChannelConstant.LT_URL_CHANNEL_BIND_IDCARD;
				}
				HttpUtilsNew.asyncPostJson(memberUrl + bindApi, map, new Callable<String>() {
					@Override
					public void call(String arg) {
						try {
							
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "实名认证返回：" + arg);
							// A blank or network-error reply only shows a toast, so the dialog
							// stays open for another try.
							if(PreCheck.isAnyBlankOrNull(arg) || arg.contains("您当前网络不佳，请稍后再试")) {
								Toast.makeText(mActivity,"您当前网络不佳，请稍后再试",Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject jsonObject = new JSONObject(arg);
							int status = jsonObject.getInt("status");
							// Status 0 closes the dialog and restarts the channel login, so a
							// fresh verification replaces the blocked one.
							if(status==0){
								dialog.dismissAllowingStateLoss();
								doSdkLogin(mIPritaTixCallback);
							}else{
								Toast.makeText(mActivity,"实名认证失败(" + status + ")", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mActivity,"",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Goes through obtainMessage, so fast-login channels deliver to mPritatixHandler with the
	 * channel name in obj.
	 */
	public void loginSuccessNotify(Bundle data) {
		Message msg = obtainMessage();
		msg.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
		msg.setData(data);
		msg.sendToTarget();

	}

	/**
	 * String overload: the status goes into the Bundle unchanged.
	 */
	public void loginFailNotify(String status, String error) {
		Message msg = obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", status);
		data.putString("memo", error);
		msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Numeric overload used for local errors such as -3 and -4. The code is converted to its
	 * decimal string.
	 */
	public void loginFailNotify(int status, String error) {
		Message msg = obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", String.valueOf(status));
		data.putString("memo", error);
		msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Public payment failure that goes straight to MSG_PAY_FAIL on mHandler. The private int
	 * overload below reports order-creation failures instead.
	 */
	public void payFailNotify(String resultMsg){
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("resultMsg", resultMsg);
		msg.what = BaseConstantUtil.MSG_PAY_FAIL;
		msg.setData(data);
		msg.sendToTarget();
	}

	protected void onCancelPayNotify(){

	}
	/**
	 * Tells the game about a purchase made outside the app through the global listener. Nothing
	 * happens if no listener is registered.
	 */
	public void outAppPayNotifyGame(String productId){
		Map<String, Object> data = new HashMap<>();
		data.put("cType", "outAppPayNotify");
		data.put("productId", productId);
		if(mGlobalCallback!=null){
			mGlobalCallback.call(data);
		}
	}

	/**
	 * Posts an empty message, so the success handler takes amount, order and currency only from
	 * instance fields and sends no reportData.
	 */
	public void paySuccessNotify() {
		mHandler.sendEmptyMessage(BaseConstantUtil.MSG_PAY_SUCCESS);
	}

	/**
	 * Runs one order request off the UI thread. The waiting tip is posted to the UI thread, and
	 * the blocking HTTP call runs on this thread.
	 */
	class PayThread extends Thread{

		private String mParams;
		private IChannelPayData mChannelPayData;

		public PayThread(String params, IChannelPayData channelPayData){
			mParams = params;
			mChannelPayData = channelPayData;
		}

		@Override
		public void run() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
				}
			});
			createOrderNew(mParams, mChannelPayData);
		}
	}

	/**
	 * Sends the order request and posts either ORDER_GENERATE_SUCCESS with the Bundle or
	 * ORDER_GENERATE_FAIL with a code: -1 for a blank reply, -2 for an unparsable reply, -3 to -7
	 * for missing or bad data, the server status for rejection and -8 for any exception.
	 */
	private void createOrderNew(final String params, final IChannelPayData channelPayData) {
		try{
			String payCenterUrl = SdkConfigManager.getInstanse().getPayUrl();
			payCenterUrl = mIsLtPay ? SdkConfigManager.getInstanse().getLtPayUrl() : payCenterUrl;
			String result = HttpUtilsNew.postJsonNew(payCenterUrl + mPayOrderUrl, params);
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "下单返回：" + result);
			if(PreCheck.isAnyBlank(result)) { //下单失败
				payFailNotify(-1, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
				return;
			}
			// A network-error reply goes to MSG_PAY_FAIL with the reply as its text, not to the
			// order-failure branch, so its code is not appended.
			if(result.contains("您当前网络不佳，请稍后再试")) {
				payFailNotify(result);
				return;
			}
			BaseBean baseBean = null;
			try {
				baseBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(baseBean == null) {
				payFailNotify(-2,ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
				return;
			}
			String status = baseBean.getStatus();
			String successStatus = isJysChannel ? BaseConstantUtil.STATUS_SUCCESS : "0";
			if(successStatus.equals(status)) {
				final String content = baseBean.getData();
				if(TextUtils.isEmpty(content)) {
					payFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
					return;
				}
				String ret = null;
				ret = AesUtil.decrypt(content);
				if(TextUtils.isEmpty(ret)){
					payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
					return;
				}
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "下单返回解密后：" + ret);
				Map<String, String> data = null;
				try{
					Gson gson = new Gson();
					data = gson.fromJson(ret, Map.class);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(data == null) {
					payFailNotify(-5, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
					return;
				}
				Bundle bundle;
				if(channelPayData != null) {
					bundle = channelPayData.onGenerateOrder(data);
					if(bundle == null) {
						payFailNotify(-6, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
						return;
					}
				} else {
					bundle = new Bundle();
				}
				
				
				String pritatixNo = data.get("pritatixNo");
				if(TextUtils.isEmpty(pritatixNo)) {
					payFailNotify(-7, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
					return;
				}
				// Stored before the message is posted, so the success and notification steps can
				// report this order number.
				mPritatixNo = pritatixNo;
				bundle.putString("pritatixNo", pritatixNo);

				Message msg = mHandler.obtainMessage();
				msg.setData(bundle);
				msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				String message = baseBean.getMessage();
				String errorMsg = TextUtils.isEmpty(message) ? ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg) : message;
				// The server status becomes the error code. A non-numeric status makes parseInt
				// throw, and the catch below then reports -8 instead.
				payFailNotify(Integer.parseInt(baseBean.getStatus()), errorMsg);
			}

		}catch(Exception e){
			e.printStackTrace();
			payFailNotify(-8, "");
		}
	}

	/**
	 * The error code travels in arg1, and the handler appends it to resultMsg.
	 */
	private void payFailNotify(int errCode, String retMsg) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_FAIL;
		data.putString("resultMsg", retMsg);
		msg.setData(data);
		msg.arg1 = errCode;
		mHandler.sendMessage(msg);
	}

	/**
	 * Non-cancelable prompt shown after every notification attempt has failed. Confirm retries 3
	 * more attempts, reloading the saved file. Cancel ends with a payment failure, and when
	 * payAgain is set it first deletes the saved notification and answers "consume".
	 */
	public void showPayNotifyFailDialog(final boolean payAgain, final Callable callable){
		AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
		b.setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text));
		String oldTip = ResUtil.getString(mActivity, ResId.string.lt_ask_pay_try_again_msg);
		String newTip = payAgain ? ResUtil.getString(mActivity, ResId.string.lt_ask_pay_try_again_msg2) : oldTip;
		b.setMessage(newTip);
		b.setCancelable(false);
		b.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				payNotify2Server(payAgain, null, null, 3, callable);
			}
		});
		b.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancelPayNotify();
				if(payAgain) {
					FileUtil.deletePritatixFile(mOrderSaveFileName);
					if(callable != null) {
						callable.call("consume");
					}
				}
				mHandler.sendEmptyMessage(BaseConstantUtil.MSG_PAY_FAIL);
			}
		});
		AlertDialog payTipDialog = b.create();
		payTipDialog.show();
	}

	/**
	 * Shortcut with isRenew false, so a later failure dialog will not delete the saved file on
	 * cancel.
	 */
	protected void payNotify2Server(String params, String dataBack, final int times, final Callable payAction){
		payNotify2Server(false, params, dataBack, times, payAction);
	}

	/**
	 * With params given, the notification is saved encrypted together with the current order
	 * fields and then sent. Without params, a saved notification is reloaded and resent, or with
	 * notify type 2 the channel balance is queried. Otherwise payAction receives "payOrder" at
	 * once. Sending runs on a new thread for up to times attempts.
	 */
	protected void payNotify2Server(final boolean isRenew,String params,String reportData,final int times, final Callable payAction){
		String needSubmitParams = params;
		String reportDataBak = reportData;
		if(!TextUtils.isEmpty(params)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("params", params);
			map.put("reportData", reportData);
			map.put("pritatixNo", mPritatixNo);
			map.put("amount", mAmount);
			map.put("currency", mCurrency);
			map.put("gameOrder", mGameOrder);
			JSONObject jsonObject = new JSONObject(map);
			String jsonStr = jsonObject.toString();
			try {
				// A save failure is only printed, and the notification is still sent this time.
				FileUtil.savePritatixData(DesUtil.encrypt(jsonStr), mOrderSaveFileName);
			}catch (Exception e){
				e.printStackTrace();
			}
			ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
		}else{
			try {
				String content = FileUtil.loadPritatixData(mOrderSaveFileName);
				if (!TextUtils.isEmpty(content)) {
					String decrypt = DesUtil.decrypt(content);
					Map<String, String> map = new Gson().fromJson(decrypt, Map.class);
					needSubmitParams = map.get("params");
					reportDataBak = map.get("reportData");
					if (TextUtils.isEmpty(needSubmitParams)) {
						// A saved entry without params is deleted. An entry with params restores
						// the order fields that the success callback reports.
						FileUtil.deletePritatixFile(mOrderSaveFileName);
					} else {
						mPritatixNo = map.get("pritatixNo");
						mAmount = map.get("amount");
						mCurrency = map.get("currency");
						mGameOrder = map.get("gameOrder");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				// An unreadable or undecryptable file is deleted so that it cannot block later
				// payments.
				FileUtil.deletePritatixFile(mOrderSaveFileName);
			}

			if(TextUtils.isEmpty(needSubmitParams)){
				if(mPayNotifyType != 2) {
					if(payAction != null){
						payAction.call("payOrder");
					}
					return;
				}else{
					ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_query_balance_msg));
				}
			}else{
				ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_no_finish_order_msg));
			}
		}
		final String needParams = needSubmitParams;
		final String reportDataSave = reportDataBak;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String realParams = needParams;
				String realReportData = reportDataSave;
				if(TextUtils.isEmpty(realParams)){//表示没有未通知成功的订单，需要进行查询
					Map<String, String> retMap = channelBalanceQuery();
					// A null result from channelBalanceQuery, the default, means there is nothing
					// to report, so the order goes ahead.
					if(retMap == null){// 渠道没有查询结果时，直接继续下单
						if(payAction != null){
							payAction.call("payOrder");
						}
						return ;
					}
					realParams = retMap.get("params");
					realReportData = retMap.get("reportData");
				}
				boolean isSuccess = false;
				String payNotifyUrl = SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl;
				// For example, times 3 makes up to 3 back-to-back attempts, stopping at the first
				// one that returns true.
				for(int i = times; i > 0; i--){
					isSuccess = doPayNotifyNew(realParams, payNotifyUrl, realReportData, payAction);
					
					if(isSuccess){
						return;
					}
				}
				
				if(!isSuccess){
					
					// The fail dialog needs the UI thread. isRenew decides whether cancelling it
					// deletes the saved notification.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ProgressUtil.dismissPayTip();
							showPayNotifyFailDialog(isRenew, payAction);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns true after a definitive server answer, either success or a final error: it posts the
	 * message and deletes the saved file. A null or network-error reply, a retryable status or an
	 * exception returns false and keeps the file.
	 */
	private boolean doPayNotifyNew(String params,String payNotifyUrl, String reportData, final Callable payAction) {
		try{
			String result = HttpUtilsNew.postJsonNew(payNotifyUrl, params);
			BaseUtil.logErrorMsg(ConstantUtil.TAG, result);
			if(result == null || result.contains("您当前网络不佳，请稍后再试")) {
				return false;
			}
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			Message msg = mHandler.obtainMessage();
			Bundle data = new Bundle();
			// The success status is 1 for this channel type and 0 otherwise.
			int successStatus = isJysChannel ? 1 : 0;
			if(successStatus == status){
				if (!TextUtils.isEmpty(reportData)) {
					data.putString("reportData", reportData);
				}
				data.putString("currency", mCurrency);
				data.putString("gameOrder", mGameOrder);
				data.putString("money", mAmount);
				data.putString("pritatixNo", mPritatixNo);

				if ((PreCheck.isAnyBlank(mAmount) || PreCheck.isAnyBlank(mPritatixNo)) && "cave".equals(mGame)) {
					String orderCache = (String) SharedPreferencesUtil.get(mActivity, "orderCache", "");
					if (!PreCheck.isAnyBlank(orderCache)) {
						String[] split = orderCache.split("&");
						if (split.length > 1) {
							data.putString("pritatixNo", split[0]);
							data.putString("money", split[1]);
						}
					}
				}
				msg.what = BaseConstantUtil.MSG_PAY_SUCCESS;
				msg.setData(data);
				if(payAction != null){
					payAction.call("consume");
				}
			}else{
				String statusText = String.valueOf(status);
				// Statuses 20015, 30001 and 70007 are treated as retryable: nothing is posted,
				// payAction is not called and the saved file is kept.
				boolean isPass = "20015".equals(statusText) || "30001".equals(statusText) || "70007".equals(statusText);
				if(!isPass){
					msg.what = BaseConstantUtil.MSG_PAY_FAIL;
					String msgInfo = jsonObject.optString("message");
					if(PreCheck.isAnyBlankOrNull(msgInfo)) {
						msgInfo = "充值推送失败";
					}
					data.putString("resultMsg", msgInfo);
					data.putString("status", String.valueOf(status));
					msg.setData(data);

					String logInfo = String.format("", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, status, msgInfo, params);
					ShushuLogHelper.getInstance().ExLogReport(mActivity, "pay_notify", logInfo);
					// A final error also answers "consume", so the caller finishes the purchase
					// just as it does on success.
					if(payAction != null){
						payAction.call("consume");
					}
				}else{
					return false;
				}
			}
			// The message is posted before the file is deleted. If the deletion throws, the method
			// still returns false.
			mHandler.sendMessage(msg);
			FileUtil.deletePritatixFile(mOrderSaveFileName);
			return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fast-login channels with a registered static handler get a message on that handler tagged
	 * with the channel name. All others use mHandler.
	 */
	protected Message obtainMessage() {
		Message msg;
		if(isFastLogin() && mPritatixHandler != null){
			msg = mPritatixHandler.obtainMessage();
			msg.obj = mChannelName;
		}else{
			msg = mHandler.obtainMessage();
		}
		return msg;
	}

	/**
	 * Joins the entries as key=value pairs separated by "&", in the map's iteration order. For
	 * example, {a=1, b=x} gives "a=1&b=x".
	 */
	protected String loginFormat(Map<String, Object> data){
		StringBuffer buffer = new StringBuffer("");
		for(Map.Entry<String, Object> entry : data.entrySet()){
			if(!"".equals(buffer.toString()))
				buffer.append("&");
			buffer.append(entry.getKey());
			buffer.append("=");
			buffer.append(String.valueOf(entry.getValue()));
		}
		return buffer.toString();
	}

	/**
	 * Removes roleName from the caller's own map before serializing it. Returns "" if
	 * serialization throws.
	 */
	protected String payFormat(Map<String, Object> data){
		try {
			data.remove("roleName");
			return new JSONObject(data).toString();
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	//相关赋值
	public void setHandler(Handler mHandler) {
		// Messages already obtained from the old handler keep it as their target. Only later
		// obtains use the new one.
		this.mHandler = mHandler;
	}

	public String getPayProxy() {
		return mPayProxy;
	}

	public int getChannelType() {
		return mChannelType;
	}

	public static void setPritatixHandler(Handler mPritatixHandler) {
		// Static, so one handler serves every instance, and obtainMessage uses it only for
		// fast-login channels.
		ChannelSdkBase.mPritatixHandler = mPritatixHandler;
	}

	public void setIsPaying(boolean isPaying) {
		// Writes the static flag shared by all instances, which resets the generateOrder throttle.
		ChannelSdkBase.isPaying = isPaying;
	}

	public void setPritaTixCallback(IPritaTixCallback mIPritaTixCallback) {
		this.mIPritaTixCallback = mIPritaTixCallback;
	}

	public void onDestroy(){
		if(mHandler != null){
			// Drops pending messages and callbacks queued on mHandler. Worker threads already
			// running are not stopped.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setLoginVerifyUrl(String mLoginVerifyUrl) {
		// Path appended by loginVerify to the login base URL.
		this.mLoginVerifyUrl = mLoginVerifyUrl;
	}

	/**
	 * Override to return a map with "params" and "reportData" for a purchase the channel reports
	 * but the server was not told about. The default null lets payNotify2Server go straight to
	 * ordering.
	 */
	protected Map<String,String> channelBalanceQuery(){
		return null;
	}

}
