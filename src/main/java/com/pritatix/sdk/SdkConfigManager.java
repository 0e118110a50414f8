/*
 * Keeps the SDK's process-wide configuration in one lazily created singleton: service addresses,
 * switch values, and name-to-JSON maps for channels, plugins, payment ways and resource values.
 * initConfig runs a background download of the online configuration against a 4000 ms timer, and
 * whichever finishes first reports to the caller. Each configuration, whether from the network,
 * the files-dir cache or the bundled properties, is checked by an MD5 token and decrypted.
 * parseSdkConfig then copies it into fields, after which EnvUtils overrides may replace addresses
 * and switches. The rest stores privacy-consent flags and encrypted consent records, shows consent
 * dialogs before launching the game's main activity, and posts consent, installed-app, login and
 * IP reports to the configured log addresses.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.DeviceInfoBean;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.shushu.ShushuLogHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.AgreePrivacyDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.AesUtil;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.HttpUtilsNew;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.TipsTestingViewUtil;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;
import com.mtl.check.utils.EnvUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * sdk配置文件加载类
 */
public class SdkConfigManager {
	
	// sdk配置数据缓存对象
	private SdkConfig mLocalSdkConfig;

	// 客户端配置文件保存文件名
	public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";

	// 支付地址
	private String payUrl;
	// lt支付地址
	private String ltPayUrl;
	// 备用支付域名
	private String backupLtPayUrl;
	// 登录地址
	private String loginUrl;
	// 三方渠道登录地址
	private String loginChannelUrl;
	// 注册
	private String accountUrl;
	// 会员
	private String memberUrl;
	// 内核更新地址
	private String kernelUrl;
	// 日志分析
	private String logmonitorUrl;
	// 广告地址
	private String adsUrl;
	//日志上报地址
	private String logUrl;
	//新增日志上报地址
	private String sdkLogUrl;
	// 帮助中心
	private String helpUrl;
	// 论坛
	private String bbsUrl;
	// 天眼
	private String skyeyeUrl;
	// 备用登录域名1
	private String backupLoginUrl1;
	// 备用登录域名2
	private String backupLoginUrl2;
	// 备用支付域名1
	private String backupPayUrl1;
	// 备用支付域名2
	private String backupPayUrl2;
	// 问卷调查
	private String surveyUrl;

	// 是否启用记录电量:"1"：启用；"0"，不启用
	private String recordBattery;
	// 是否启用检测SIM卡信息：1：是；0：否
	private String checkSim;

	/**
	 * Filled only by formatSdkConfig from the "independentSwitch" entry of the EnvUtils override
	 * map, and read by getIndependentSwitch; it stays null until such an override arrives.
	 */
	private Map<String, Object> independentSwitches;

	// 平台
	private String mPlatform;
	// 渠道号
	private String mChannelNo;
	// 游戏id
	private String mGame;
	// 缓存的apk签名
	private String mApkSign = "lt_init_apksign_memory_value";
	// 缓存的oaid
	private String mOaid = "lt_init_oaid_memory_value";
	// oaid错误码
	private int mOaidCode;
	// sdk开始初始化的时间
	private long initTime = 0L;
	// 上次登录失败上报时间
	private long loginErrorTime = 0L;

	/**
	 * Set by initConfig when its context is an Activity, otherwise the failed cast leaves it null;
	 * formatSdkConfig passes it to TipsTestingViewUtil.show.
	 */
	private Activity mActivity = null;

	//appInfo
	private Map<String, String> appInfo;

	//sdk配置加载的状态 0，失败，1成功，2无效
	public static final int STATUS_FAIL = 0;
	/**
	 * STATUS_SUCCESS is sent both when the online configuration loads and when the code falls back
	 * to the local one; STATUS_INVALID is sent only when no local configuration can be read at
	 * all.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_INVALID = 2;

	private boolean isSupportDarkMode = false;
	/**
	 * Kept non-blank by setLoginUid, which maps blank input back to "0".
	 */
	private String mLtUid = "0";
	private String mLtSid = "";

	/**
	 * Serves as the timer delay in initConfig and as the elapsed-time limit MyRunnable checks
	 * before notifying the caller itself.
	 */
	public static final int TIMEOUT_CONFIG = 4000; // 从网络加载sdk配置的超时时间(毫秒),超时则使用本地配置
	
	/**
	 * Private so that only the holder class creates the instance; the game id and channel number
	 * are read from properties once and never change afterwards, and mRect stays -1 until setRect
	 * is called.
	 */
	private SdkConfigManager() {
		mLtUid = "0";
		mRect = -1;
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
	}
	
	/**
	 * Initialization-on-demand holder: the JVM creates INSTANCE when SdkConfigManagerHolder is
	 * first loaded, which happens on the first call here and is done exactly once even across
	 * threads.
	 */
	public static SdkConfigManager getInstanse() {
		return SdkConfigManagerHolder.INSTANCE;
	}

	/**
	 * Starts loading and returns at once. A timer fires after TIMEOUT_CONFIG ms and reports
	 * success with whatever local configuration is cached, while MyRunnable fetches the online one
	 * on its own thread. The side that finishes first cancels the shared timer. The callable
	 * therefore runs on either the timer's thread or the worker thread, never on the caller's
	 * thread.
	 */
	public void initConfig(Context context, Callable<Integer> callable) {
		try {
			mActivity = (Activity)context;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created before the worker so that the same Timer object can be passed to MyRunnable,
		// which cancels it once it has notified the caller itself.
		Timer timer = new Timer();
		try {
			TimerTask timeoutTask = new TimerTask() {
				@Override
				public void run() {
					// mLocalSdkConfig may still be null here if loadLocalSdkConfig was never
					// called and the worker has not yet read the local file; success is then
					// reported with no fields parsed.
					if (mLocalSdkConfig != null) {
						parseSdkConfig(mLocalSdkConfig);
					}
					if (callable != null) {
						callable.call(STATUS_SUCCESS);
					}
					timer.cancel();
				}
			};
			timer.schedule(timeoutTask, TIMEOUT_CONFIG); // 定时器设置超时
			Thread thread = new Thread(new MyRunnable(context, callable, timer));
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();

			if (mLocalSdkConfig!=null) {
				parseSdkConfig(mLocalSdkConfig);
			}
			if (callable != null) {
				callable.call(STATUS_SUCCESS);
			}
			timer.cancel();
		}
	}

	/**
	 * 校验并获取sdk的配置对象
	 * @param configStr
	 * @return
	 */
	private SdkConfig verifyAndGetConfig(String configStr) {
		try {
			// Responses carrying this network-failure message are treated as a failed request, not
			// parsed as JSON.
			if (configStr == null || configStr.contains("您当前网络不佳，请稍后再试")) {
				return null;
			}
			Map<String, Object> ret = JsonUtil.fromJson(configStr);
			if (ret != null) {
				// A missing key makes get return null, and the NullPointerException from toString
				// is caught below, so the result is null.
				String token = ret.get("token").toString();
				String tempConfig = ret.get("SdkConfig").toString();
				// The token covers the still-encrypted text, so it is checked before any
				// decryption work is done.
				String tempConfigToken = MD5Util.getMD5(tempConfig + BaseConstantUtil.G_1);
				if (tempConfigToken != null && tempConfigToken.equals(token)) {
					String tempDecryConfig = DesUtil.decryptConfig(tempConfig);
					if (tempDecryConfig != null) {
						SdkConfig sdkConfigObj = null;
						try {
							sdkConfigObj =  JsonUtil.getInstance().fromJson(tempDecryConfig, SdkConfig.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (sdkConfigObj != null) {
							sdkConfigObj.setToken(token);
						}
						// Returns null when Gson could not build the object, even though the token
						// matched.
						return sdkConfigObj;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本地sdk的自定义配置对象
	 * @param mContext
	 * @return
	 */
	private SdkConfig getLocalSdkConfig(Context mContext) {
		String localConfigPath = mContext.getFilesDir().getPath() + "/pritatixSdk";
		SdkConfig sdkConfigObj = null;
		try {
		// 获取本地缓存的配置对象
			String localCustomConfig = FileUtil.loadData(localConfigPath, SDKCONFIG_SAVE_FILE);
			sdkConfigObj = verifyAndGetConfig(localCustomConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sdkConfigObj == null) {
			// 本地配置文件
			String localRawConfig = PropertiesUtil.getPropertiesValue(mGame);
			String tempDecryConfig = DesUtil.decryptConfig(localRawConfig);
			if (tempDecryConfig != null) {
				try {
					sdkConfigObj =  JsonUtil.getInstance().fromJson(tempDecryConfig, SdkConfig.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (sdkConfigObj != null) {
					// The token is computed with the same MD5(raw + G_1) scheme used online. When
					// the bundled text equals the online SdkConfig text, the tokens match and
					// MyRunnable skips rewriting the cache file.
					String localToken = MD5Util.getMD5(localRawConfig + BaseConstantUtil.G_1);
					sdkConfigObj.setToken(localToken);
				}
			}
		}

		return sdkConfigObj;
	}

	/**
	 * 解析sdk的配置对象
	 * @param sdkConfigObj
	 */
	private void parseSdkConfig(SdkConfig sdkConfigObj) {
		// 支付地址
		if (sdkConfigObj.getPayUrl() != null) {
			payUrl = sdkConfigObj.getPayUrl();
		}
		// lt支付地址
		if (sdkConfigObj.getLtPayUrl() != null) {
			ltPayUrl = sdkConfigObj.getLtPayUrl();
		}

		// 备用支付域名
		if (sdkConfigObj.getBackupLtPayUrl() != null) {
			backupLtPayUrl = sdkConfigObj.getBackupLtPayUrl();
		}

		// 登录地址
		if (sdkConfigObj.getLoginUrl() != null) {
			loginUrl = sdkConfigObj.getLoginUrl();
		}
		// 三方渠道登录地址
		if (!PreCheck.isAnyBlankOrNull(sdkConfigObj.getLoginChannelUrl()) && sdkConfigObj.getLoginChannelUrl() != null) {
			loginChannelUrl = sdkConfigObj.getLoginChannelUrl();
		}
		// 注册
		if (sdkConfigObj.getAccountUrl() != null) {
			accountUrl = sdkConfigObj.getAccountUrl();
		}
		// 会员
		if (sdkConfigObj.getMemberUrl() != null) {
			memberUrl = sdkConfigObj.getMemberUrl();
		}
		// 内核更新地址
		if (sdkConfigObj.getKernelUrl() != null) {
			kernelUrl = sdkConfigObj.getKernelUrl();
		}
		// 日志分析
		if (sdkConfigObj.getLogmonitorUrl() != null) {
			logmonitorUrl = sdkConfigObj.getLogmonitorUrl();
		}
		// 广告地址
		if (sdkConfigObj.getAdsUrl() != null) {
			adsUrl = sdkConfigObj.getAdsUrl();
		}
		// 日志上报地址
		if (sdkConfigObj.getLogUrl() != null) {
			logUrl = sdkConfigObj.getLogUrl();
		}
		// 帮助中心
		if (sdkConfigObj.getHelpUrl() != null) {
			helpUrl = sdkConfigObj.getHelpUrl();
		}
		//新增日志上报地址
		if (sdkConfigObj.getSdkLogUrl() != null) {
			sdkLogUrl = sdkConfigObj.getSdkLogUrl();
		}
		// 论坛
		if (sdkConfigObj.getBbsUrl() != null) {
			bbsUrl = sdkConfigObj.getBbsUrl();
		}
		// 天眼
		if (sdkConfigObj.getSkyeyeUrl() != null) {
			skyeyeUrl = sdkConfigObj.getSkyeyeUrl();
		}
		// 备用登录域名1
		if (sdkConfigObj.getBackupLoginUrl1() != null) {
			backupLoginUrl1 = sdkConfigObj.getBackupLoginUrl1();
		}
		// 备用登录域名2
		if (sdkConfigObj.getBackupLoginUrl2() != null) {
			backupLoginUrl2 = sdkConfigObj.getBackupLoginUrl2();
		}
		// 备用支付域名1
		if (sdkConfigObj.getBackupPayUrl1() != null) {
			backupPayUrl1 = sdkConfigObj.getBackupPayUrl1();
		}
		// 备用支付域名2
		if (sdkConfigObj.getBackupPayUrl2() != null) {
			backupPayUrl2 = sdkConfigObj.getBackupPayUrl2();
		}
		// 问卷调查url
		if (sdkConfigObj.getSurveyUrl() != null) {
			surveyUrl = sdkConfigObj.getSurveyUrl();
		}
		// These two switches are overwritten unconditionally, so a configuration without them sets
		// them to null.
		recordBattery = sdkConfigObj.getRecordBattery();
		checkSim = sdkConfigObj.getCheckSim();
		if (sdkConfigObj.getUrlApis() != null) {
			for (SdkConfig.Config urlApi : sdkConfigObj.getUrlApis()) {
				mUrlApiMap.put(urlApi.getName(), urlApi.getValue());
			}
		}
		if (sdkConfigObj.getChannels() != null) {
			for (SdkConfig.Config config : sdkConfigObj.getChannels()) {
				mChannelConfigMap.put(config.getName(), config.getValue());
			}
		}
		if (sdkConfigObj.getPlugs() != null) {
			for (SdkConfig.Config config : sdkConfigObj.getPlugs()) {
				mPlugConfigMap.put(config.getName(), config.getValue());
			}
		}
		if (sdkConfigObj.getPayWays() != null) {
			for (SdkConfig.Config config : sdkConfigObj.getPayWays()) {
				mPayConfigMap.put(config.getName(), config.getValue());
			}
		}
		if (sdkConfigObj.getResValues() != null) {
			for (SdkConfig.Config config : sdkConfigObj.getResValues()) {
				mValueConfigMap.put(config.getName(), config.getValue());
			}
		}
		// Runs last so that EnvUtils overrides take precedence over whatever configuration was
		// just parsed.
		replaceSdkConfig();
	}

	/**
	 * 启动的时候加载本地配置对象
	 * @param context
	 */
	public void loadLocalSdkConfig(Context context) {
		SdkConfig localConfig = getLocalSdkConfig(context);
		mLocalSdkConfig = localConfig;
		if (localConfig != null) {
			parseSdkConfig(localConfig);
		}
	}

	/**
	 * The values of these maps are raw JSON strings. They are parsed again on every
	 * getChannelConfig, getPlugConfig or getPayConfig call, so changing a returned map never
	 * alters the stored configuration.
	 */
	private Map<String, String> mUrlApiMap = new HashMap<String, String>();
	private Map<String, String> mPlugConfigMap = new HashMap<String, String>();
	// 渠道配置字段
	private Map<String, String> mChannelConfigMap = new HashMap<>();
	// 支付配置字段
	private Map<String, String> mPayConfigMap = new HashMap<>();
	// 各种配置字段
	private Map<String, String> mValueConfigMap = new HashMap<>();
	
	public String getUrlApi(String key) {
		return mUrlApiMap.get(key);
	}

	/**
	 * A later parseSdkConfig overwrites this entry if the configuration carries the same name.
	 */
	public void setUrlApi(String key,String value){
		mUrlApiMap.put(key, value);
	}

	/**
	 * A non-empty configured value wins; an absent or empty one falls back to the Android string
	 * resource of the same name via ResUtil.
	 */
	public String getResValue(Context context, String key) {
		String ret = "";
		if (!TextUtils.isEmpty(mValueConfigMap.get(key))) {
			ret = mValueConfigMap.get(key);
		} else {
			ret = ResUtil.getString(context, key);
		}
		return ret;
	}

	/**
	 * 获取渠道对应的sdk配置集合
	 * @param key
	 * @return
	 */
	public Map<String, Object> getChannelConfig(String key) {
		Map<String, Object> ret = JsonUtil.fromJson(mChannelConfigMap.get(key));
		if (ret == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, key + "");
			return new HashMap<>();
		}
		return ret;
	}

	/**
	 * 获取插件对应的sdk配置集合
	 * @param key
	 * @return
	 */
	public Map<String, Object> getPlugConfig(String key) {
		Map<String, Object> ret = JsonUtil.fromJson(mPlugConfigMap.get(key));
		if (ret == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "未配置" + key);
			return new HashMap<>();
		}
		return ret;
	}

	public Map<String, Object> getPayConfig(String key) {
		Map<String, Object> ret = JsonUtil.fromJson(mPayConfigMap.get(key));
		if (ret == null) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, key + "");
			return new HashMap<>();
		}
		return ret;
	}

	public void setRecordBattery(String recordBattery) {
		this.recordBattery = recordBattery;
	}

	/**
	 * 是否启用记录电量:"1"：启用；"0"，不启用
	 * @return
	 */
	public String getRecordBattery() {
		return recordBattery;
	}

	public String getCheckSim() {
		return checkSim;
	}

	public void setCheckSim(String checkSim) {
		this.checkSim = checkSim;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getLtPayUrl() {
		return ltPayUrl;
	}

	public void setLtPayUrl(String ltPayUrl) {
		this.ltPayUrl = ltPayUrl;
	}

	public String getBackupLtPayUrl() {
		return backupLtPayUrl;
	}

	public void setBackupLtPayUrl(String backupLtPayUrl) {
		this.backupLtPayUrl = backupLtPayUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLoginChannelUrl() {
		return loginChannelUrl;
	}

	public void setLoginChannelUrl(String loginChannelUrl) {
		this.loginChannelUrl = loginChannelUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getMemberUrl() {
		return memberUrl;
	}

	public void setMemberUrl(String memberUrl) {
		this.memberUrl = memberUrl;
	}

	public String getKernelUrl() {
		return kernelUrl;
	}

	public void setKernelUrl(String kernelUrl) {
		this.kernelUrl = kernelUrl;
	}

	public String getLogmonitorUrl() {
		return logmonitorUrl;
	}

	public void setLogmonitorUrl(String logmonitorUrl) {
		this.logmonitorUrl = logmonitorUrl;
	}

	public String getAdsUrl() {
		return adsUrl;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getSdkLogUrl() { return sdkLogUrl; }

	public void setSdkLogUrl(String sdkLogUrl) { this.sdkLogUrl = sdkLogUrl; }

	public String getHelpUrl() {
		if (TextUtils.isEmpty(helpUrl)) {
			return "";
		}
		return helpUrl.replace("http://", "https://");
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getBbsUrl() {
		return bbsUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	public String getSkyeyeUrl() {
		return skyeyeUrl;
	}

	public void setSkyeyeUrl(String skyeyeUrl) {
		this.skyeyeUrl = skyeyeUrl;
	}

	public String getBackupLoginUrl1() {
		return backupLoginUrl1;
	}

	public void setBackupLoginUrl1(String backupLoginUrl1) {
		this.backupLoginUrl1 = backupLoginUrl1;
	}

	public String getBackupLoginUrl2() {
		return backupLoginUrl2;
	}

	public void setBackupLoginUrl2(String backupLoginUrl2) {
		this.backupLoginUrl2 = backupLoginUrl2;
	}

	public String getBackupPayUrl1() {
		return backupPayUrl1;
	}

	public void setBackupPayUrl1(String backupPayUrl1) {
		this.backupPayUrl1 = backupPayUrl1;
	}

	public String getBackupPayUrl2() {
		return backupPayUrl2;
	}

	public void setBackupPayUrl2(String backupPayUrl2) {
		this.backupPayUrl2 = backupPayUrl2;
	}

	public String getSurveyUrl() { return surveyUrl; }

	public void setSurveyUrl(String surveyUrl) { this.surveyUrl = surveyUrl; }

	public String getGame() {
		return mGame;
	}

	public String getChannelNo() {
		return mChannelNo;
	}

	public void setPlatform(String platform) {
		this.mPlatform = platform;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getOaid() {
		return mOaid;
	}

	public String getApkSign() {
		return mApkSign;
	}

	/**
	 * 设置APP包签名,优先使用内存及SharedPreferences中的缓存
	 */
	public void setApkSign(Context context) {
		try {
			if (!mApkSign.equals("lt_init_apksign_memory_value")) {
				return;
			}
			Object apkSignObj = SharedPreferencesUtil.get(context, "device_id_cache_file", "device_id_cache_apksign", "lt_init_apksign_file_value");
			String fileValue = String.valueOf(apkSignObj);
			// A missing entry comes back as this default literal, which is how an empty cache is
			// told apart from a stored signature.
			if (!fileValue.equals("lt_init_apksign_file_value")) {
				mApkSign = fileValue;
				return;
			}

			mApkSign = ApkUtil.getApkFileSign(context);
			SharedPreferencesUtil.put(context, "device_id_cache_file", "device_id_cache_apksign", mApkSign);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMoaid(String oaid) {
		mOaid = oaid;
	}

	public int getOaidCode() {
		return mOaidCode;
	}

	public void setOaidCode(int oaidCode) {
		this.mOaidCode = oaidCode;
	}

	public boolean isDarkMode() {
		return isSupportDarkMode;
	}

	public void setDarkMode(boolean darkMode) {
		isSupportDarkMode = darkMode;
	}

	/**
	 * 获取启动sdk时间
	 * @return
	 */
	public long getInitTime() {
		return initTime;
	}

	/**
	 * 设置启动sdk时间
	 * @param initTime
	 */
	public void setInitTime(long initTime) {
		this.initTime = initTime;
	}

	/**
	 * 判断隐私协议是否同意
	 * @return
	 */
	public boolean isPrivacyPolicyExist(Activity activity, String policyExistFile, String policyExistKey) {
		// The result is cast from the stored object and defaults to false; this reads the same
		// file and key that addAgreePrivacyPolicy writes and cancelPrivacyPolicy removes.
		return (Boolean)SharedPreferencesUtil.get(activity, policyExistFile, policyExistKey, false);
	}

	/**
	 * 判断隐私政策-第一个弹窗提示是否展示
	 * @return
	 */
	public boolean isPrivacyPolicyExist(Activity activity) {
		// Reads the flag that dealPrivacy sets to true when the user accepts the first dialog.
		return (Boolean)SharedPreferencesUtil.get(activity, "policy_exist_type_23", false);
	}

	/**
	 * 获取隐私政策-更新弹窗展示标志(0-不展示,1-展示)
	 * @return
	 */
	public String getPolicyUpdateTipsShowTag(Activity activity) {
		// dealPrivacy shows the update dialog only when this value is exactly "1", and resets it
		// to "0" once the user agrees.
		return (String)SharedPreferencesUtil.get(activity, "policy_update_tips_exist_type", "0");
	}

	/**
	 * 获取隐私协议-提示弹窗是否下拉(0-不展示,1-展示)
	 * @param activity
	 * @return
	 */
	public String getPolicyTipsSoloTag(Activity activity) {
		return (String)SharedPreferencesUtil.get(activity, "tips_solo_tag", "0");
	}

	/**
	 * 获取隐私协议-更新提示弹窗是否下拉(0-不展示,1-展示)
	 * @param activity
	 * @return
	 */
	public String getPolicyUpdateTipsSoloTag(Activity activity) {
		return (String)SharedPreferencesUtil.get(activity, "update_tips_solo_tag", "0");
	}

	/**
	 * 获取隐私协议-license弹窗是否下拉(0-不展示,1-展示)
	 * @param activity
	 * @return
	 */
	public String getPolicyLicenseSoloTag(Activity activity) {
		return (String)SharedPreferencesUtil.get(activity, "license_protocol_solo_tag", "0");
	}

	/**
	 * 记录已同意
	 * @param activity
	 * @param policyExistFile
	 * @param policyExistKey
	 */
	public void addAgreePrivacyPolicy(Activity activity, String policyExistFile, String policyExistKey) {
		SharedPreferencesUtil.put(activity, policyExistFile, policyExistKey, true);
	}

	/**
	 * 移除已同意记录
	 * @param activity
	 * @param policyExistFile
	 * @param policyExistKey
	 */
	public void cancelPrivacyPolicy(Activity activity, String policyExistFile, String policyExistKey) {
		try {
			SharedPreferencesUtil.remove(activity, policyExistFile, policyExistKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPrivacyPolicyReport(String file) {
		boolean ret = false;
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		String fileName = game + "_" + file;
		try {
			String base64Content = FileUtil.loadPritatixData(fileName);
			if (TextUtils.isEmpty(base64Content)) {
				return ret;
			}
			String content = DesUtil.decrypt(base64Content);
			if (TextUtils.isEmpty(content)) {
				// Content that decrypts to nothing is treated as unreadable, and the file is
				// deleted so that later reads start fresh.
				FileUtil.deletePritatixFile(fileName);
				return ret;
			}
			String[] contentArr = content.split(",");
			boolean isExist = false;
			for (String str: contentArr) {
				// 记录为渠道号后接日期(yyyy-MM-dd)
				if (str.startsWith(channelType) && str.substring(channelType.length()).matches("\\d{4}-\\d{2}-\\d{2}")) {
					isExist = true;
					break;
				}
			}

			ret = isExist;
		} catch (Exception e) {
			// Any decryption or parse error also deletes the record file and returns false.
			FileUtil.deletePritatixFile(fileName);
		}

		return ret;
	}

	/**
	 * Appends an entry of the channel number plus the date two years from now (yyyy-MM-dd) to the
	 * decrypted history, then re-encrypts and saves the whole list. Existing entries for the same
	 * channel are not checked, so repeated calls add further entries.
	 */
	public void addAgreePrivacyPolicyRecord(String file) {
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		String fileName = game + "_" + file;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.add(Calendar.YEAR, 2);
		Date date = calendar.getTime();
		String dateStr = DateUtil.getTimeFormat(date, "yyyy-MM-dd");
		String content = channelType + dateStr;
		try {
			String history = FileUtil.loadPritatixData(fileName);
			String historyOrigin = null;
			if (!TextUtils.isEmpty(history)) {
				historyOrigin = DesUtil.decrypt(history);
			}
			String contentTag = content;
			// The comma is added only when earlier history exists, so the first record has no
			// leading separator.
			if (!TextUtils.isEmpty(historyOrigin)) {
				contentTag = historyOrigin + "," + content;
			}
			String contentTagSecret = DesUtil.encrypt(contentTag);
			FileUtil.savePritatixData(contentTagSecret, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the entry for the current channel that is found first, then re-encrypts and saves
	 * the rest. String.replace removes every occurrence of ",<entry>", so identical copies of that
	 * entry go as well.
	 */
	public void cancelPrivacyPolicyRecord(String file) {
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		String fileName = game + "_" + file;
		try {
			String base64Content = FileUtil.loadPritatixData(fileName);
			if (TextUtils.isEmpty(base64Content)) {
				return;
			}
			String content = DesUtil.decrypt(base64Content);
			if (TextUtils.isEmpty(content)) {
				FileUtil.deletePritatixFile(fileName);
				return;
			}

			String[] contentArr = content.split(",");
			for (int i=0; i<contentArr.length; i++) {
				String str = contentArr[i];
				if (str.startsWith(channelType) && str.substring(channelType.length()).matches("\\d{4}-\\d{2}-\\d{2}")) {
					String contentTag = "";
					// The first entry has no comma before it, so one is prepended to make the
					// replace pattern fit. For example, "c1D,x2E" becomes ",c1D,x2E", the replace
					// leaves ",x2E", and stripping the leading comma gives "x2E".
					if (i == 0) {
						contentTag = ("," + content).replace("," + str, "");
						if (contentTag.startsWith(",")) {
							contentTag = contentTag.substring(1);
						}
					} else {
						contentTag = content.replace("," + str, "");
					}
					String contentTagSecret = DesUtil.encrypt(contentTag);
					FileUtil.savePritatixData(contentTagSecret, fileName);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报
	 * @param user
	 */
	public void reportPrivacyPolicyPermission(UserBean user, boolean isTwoNode, String click, String type, Callable callable) {
		try {
			Map<String, Object> paramsMap = new HashMap<String, Object>();

			// 渠道，静默为sdk中参数
			paramsMap.put("channel", mChannelNo);
			// A null user is reported with an empty account rather than being skipped.
			paramsMap.put("account", user != null ? user.getSid() : "");
			// gamecode
			paramsMap.put("gameCode", mGame);
			paramsMap.put("node", isTwoNode ? "2" : "1");
			Map<String, String> ext = new HashMap<>();
			ext.put("click", click);
			ext.put("type", type);
			String extInfo = JsonUtil.getInstance().toJson(ext);
			paramsMap.put("extInfo", extInfo);

			String updateTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			paramsMap.put("updateTime", updateTime);
			paramsMap.put("version", "1.0");
			// 签名: MD5(updateTime + 密钥)
			String signText = updateTime+ BaseConstantUtil.REPORT_SIGN_KEY;
			String sign = MD5Util.getMD5(signText);
			paramsMap.put("sign", sign);

			String paramsStr = String.format("params=%s", ObjectUtil.toJson(paramsMap));
			// Appending "" turns a null address into the text "null" instead of passing null to
			// HttpUtils.
			HttpUtils.asyncPost(getInstanse().getLogmonitorUrl() + "", paramsStr, new Callable<String>() {
				@Override
				public void call(String ret) {
					if (PreCheck.isAnyBlank(ret) || ret.contains("您当前网络不佳，请稍后再试")) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
						return;
					}
					try {
						BaseBean retBean = JsonUtil.getInstance().fromJson(ret, BaseBean.class);
						if (retBean == null) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
						} else if (!"success".equals(retBean.getStatus())) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission fail");
						} else {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "reportPrivacyPolicyPermission success");
						}
						if (callable != null) {
							callable.call(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报违规性app信息
	 * @param activity
	 * @param user
	 */
	public void reportAppInfo(Activity activity, UserBean user) {
		try {
			Map<String, String> apps = SdkConfigManager.getInstanse().getAppInfo();
			if (null == apps || apps.isEmpty()) {
				return;
			}
			// 获取app列表
			String installInfo = ApkUtil.getInstallApp(activity, apps);
			if (PreCheck.isAnyBlank(installInfo)) {
				return;
			}
			String sid = user.getSid();

			String sdkVersion = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
			DisplayMetrics dm = new DisplayMetrics();
			// Real width and height in pixels from the activity's default display, which is why an
			// Activity rather than a plain Context is required.
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			String resolution = width + "x" + height;

			String checkTime = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			// 签名: MD5(gameCode + packageNo + sid + checkTime + 密钥)
			String signStr = mGame + installInfo + sid + checkTime + SdkConstant.G_2;
			String sign = MD5Util.getMD5(signStr).toLowerCase();

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("packageNo", installInfo);
			paramsMap.put("gameCode", mGame);
			paramsMap.put("channelNo", mChannelNo);
			paramsMap.put("sid", sid);
			paramsMap.put("checkTime", checkTime);
			paramsMap.put("gameVersion", ApkUtil.getVersionName(activity));
			paramsMap.put("sdkVersion", sdkVersion);
			paramsMap.put("osVersion", PhoneUtil.getOsVersion());
			paramsMap.put("sdkVersion", sdkVersion);
			paramsMap.put("screenDpi", resolution);
			paramsMap.put("sign", sign);

			final String url = SdkConfigManager.getInstanse().getLogmonitorUrl() + BaseConstantUtil.REPORT_VIOLATION_APP_API;
			doReportAppInfo(activity, url, paramsMap, sid, installInfo);
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报违规性应用列表异常");
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new thread that only issues the asynchronous post. The response is logged and never
	 * handed back to the caller.
	 */
	private void doReportAppInfo(final Activity activity, final String url, final Map paramsMap, final String sid,
								 final String apkInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
					HttpUtils.asyncPost(url, paramsMap, new Callable<String>() {
					@Override
					public void call(String retStr) {
						if (PreCheck.isAnyBlank(retStr) || retStr.contains("您当前网络不佳，请稍后再试")) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "");
						} else {
							try {
								JSONObject object = new JSONObject(retStr);
								String status = object.getString("status");
								if ("success".equals(status)) {
									BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报违规性app信息成功");
								}
							} catch (Exception e) {
								BaseUtil.logDebugMsg(ConstantUtil.TAG, "");
								e.printStackTrace();
							}
						}
					}
				});

			}
		}).start();
	}

	public Map<String, String> getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(Map<String, String> appInfo) {
		this.appInfo = appInfo;
	}


	private DeviceInfoBean deviceInfoBean;
	public DeviceInfoBean getDeviceInfoBean() {
		return deviceInfoBean;
	}

	public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
		this.deviceInfoBean = deviceInfoBean;
	}

	public static final String LOCAL_PERMISSIONS_KEY = "local_permissions_key";
	public Map<String, PrivacyPermissionBean> mPrivacyPermission;
	/**
	 * Reads "permissions.json" through FileUtil on first use, parses it with Gson into a map keyed
	 * by string, and caches the map in the field. If parsing yields null, the next call reads the
	 * file again.
	 */
	public Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
		if (mPrivacyPermission == null) {
			String permissionStr = FileUtil.readJsonFile("permissions.json", context);
			mPrivacyPermission = new Gson().fromJson(permissionStr, new TypeToken<Map<String, PrivacyPermissionBean>>(){}.getType());
		}
		return mPrivacyPermission;
	}

	private boolean supportOversea;
	public boolean isSupportOversea() {
		return supportOversea;
	}

	public void setSupportOversea(boolean supportOversea) {
		this.supportOversea = supportOversea;
	}


	/**
	 * 判断并处理隐私协议弹窗
	 * @param activity
	 */
	public void dealPrivacy(Activity activity) {
		// 版本标识(lt/jys)
		String tag = "lt";
		String gameId = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		if (PreCheck.isNum(gameId)) {
			if (!gameId.startsWith("2")) {
				tag = "jys";
			}
		}

		if (!getInstanse().isPrivacyPolicyExist(activity)) {
			// The progress tip stays up until initLocalSwitchConfig calls back, and is dismissed
			// before the dialog appears.
			ProgressUtil.showTip(activity, "");
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "====first tips show=== ");
			// 以第一种弹窗加载配置
			final String title = tag;
			CheckAndUpdateProtocolUtil.getInstance().initLocalSwitchConfig(activity, "1", new Callable<String>() {
				@Override
				public void call(String ret) {
					ProgressUtil.dismiss();
					final PrivacyPolicyIndexDialog indexDialog = new PrivacyPolicyIndexDialog(activity, title, false);
					indexDialog.setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
						@Override
						public void onPositiveClick() {
							// 同意标识
							SharedPreferencesUtil.put(activity, "policy_exist_type_23", true);
							startUnityActivity(activity);
						}
					});
					indexDialog.show();

				}
			});
		} else {
			if (getInstanse().getPolicyUpdateTipsShowTag(activity).equals("1")) {
				ProgressUtil.showTip(activity, "");
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "====update tips show===");
				// This records that the update dialog was shown at the moment it is queued,
				// whether or not the user later agrees.
				SharedPreferencesUtil.put(activity, "policy_exist_file_23", "is_privacy_update_tips_show", true);
				final String title = tag;
				CheckAndUpdateProtocolUtil.getInstance().initLocalSwitchConfig(activity, "2", new Callable<String>() {
					@Override
					public void call(String value) {
						ProgressUtil.dismiss();
						PrivacyPolicyIndexDialog updateTipsDialog = new PrivacyPolicyIndexDialog(activity, title, true);
						updateTipsDialog.setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
							@Override
							public void onPositiveClick() {
								// 同意后关闭更新弹窗标识
								SharedPreferencesUtil.put(activity, "policy_update_tips_exist_type", "0");
								startUnityActivity(activity);
							}
						});
						updateTipsDialog.show();
					}
				});

			} else {
				startUnityActivity(activity);
			}

		}

	}

	/**
	 * The activity class name comes from the string resource "lt_game_main_activity" and is loaded
	 * with Class.forName. The current activity is finished in the finally block, so it closes even
	 * when the class is missing or startActivity throws.
	 */
	private void startUnityActivity(Activity activity) {
		try {
			String className = ResUtil.getString(activity, "lt_game_main_activity");
			Class gameActivity = Class.forName(className);
			Intent intent = new Intent(activity, gameActivity);
			// 传递activity接收到的intent内容
			passIntentData(activity, intent);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the launching intent's extras and data URI to the game intent, so that deep-link data
	 * sent to this activity reaches the game's main activity.
	 */
	private void passIntentData(Activity activity, Intent intent) {
		try {
			Intent oldIntent = activity.getIntent();
			if (oldIntent == null) {
				return;
			}
			Bundle bundle = oldIntent.getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			Uri uri = oldIntent.getData();
			if (uri != null) {
				intent.setData(uri);
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "传递给游戏主Activity intent的data值：" + uri.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实名认证事件上报
	 * @param tracking
	 */
	public void logmonitorVerified(Activity activity, String tracking) {
		try {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor实名认证事件上报：" + tracking);
			String gameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
			String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
			JSONObject object = new JSONObject();
			object.put("tracking", tracking);
			ExceptionReportUtil.eventLog(activity, true, "8", object.toString(), gameCode, channelNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 首次登录事件上报
	 * @param tracking
	 */
	public void firstLoginLog(Activity activity, String tracking) {
		try {
			String localTag = "first_login_" + tracking;
			boolean hasReport = (boolean)SharedPreferencesUtil.get(activity, localTag, false);
			if (hasReport) {
				return;
			}
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor首次登录事件上报：" + tracking);
			String gameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
			String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
			JSONObject object = new JSONObject();
			object.put("tracking", tracking);
			ExceptionReportUtil.eventLog(activity, true, "8", object.toString(), gameCode, channelNo);
			SharedPreferencesUtil.put(activity, localTag, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录失败后事件上报
	 * @param errorMsg
	 */
	public void loginErrorLog(Activity activity, String errorMsg) {
		try {
			String firstLoginTag = "first_login_12";
			boolean hasFirstSuccess = (boolean)SharedPreferencesUtil.get(activity, firstLoginTag, false);
			// 首次登录成功后不再上报
			if (hasFirstSuccess) {
				return;
			}

			String errorLoginTag = "error_login_" + DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd");
			// 当天上报次数大于10次不再上报
			int errorCount = (int)SharedPreferencesUtil.get(activity, errorLoginTag, 1);
			if (errorCount > 10) {
				return;
			}
			// 上次请求时间与当前时间间隔小于10秒不上报
			long currentTime = System.currentTimeMillis();
			if ((currentTime - loginErrorTime) < 10000) {
				return;
			}

			BaseUtil.logDebugMsg(ConstantUtil.TAG, "logmonitor首次登录事件上报：11");
			String gameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
			String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
			JSONObject object = new JSONObject();
			object.put("tracking", "11");
			JSONObject exInfo = new JSONObject();
			exInfo.put("errorMsg", errorMsg);
			object.put("extend", exInfo.toString());
			ExceptionReportUtil.eventLog(activity, true, "8", object.toString(), gameCode, channelNo);

			loginErrorTime = currentTime;
			// Pre-increment stores the count after this report, so the first report of a day
			// stores 2.
			SharedPreferencesUtil.put(activity, errorLoginTag,  ++errorCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取账号uid
	 * @return
	 */
	public String getLoginUid() {
		return mLtUid;
	}

	/**
	 * uid确保不为空
	 * @param uid
	 */
	public void setLoginUid(String uid) {
		mLtUid = PreCheck.isAnyBlank(uid) ? "0" : uid;
	}

	/**
	 * 获取账号sid
	 * @return
	 */
	public String getLoginSid() {
		return mLtSid;
	}

	/**
	 * 设置账号sid
	 */
	public void setLoginSid(Context activity, String sid) {
		// The sid is also written to SharedPreferences under "policy_report_account_key", so it is
		// kept beyond this process.
		mLtSid = sid;
		// 本地缓存sid
		SharedPreferencesUtil.put(activity, "policy_report_account_key",  sid);
	}

	private String mLoginRetry;
	public String getLoginRetry() {
		return mLoginRetry;
	}

	public void setLoginRetry(String retry) {
		mLoginRetry = retry;
	}

	private String mPayRetry;
	public String getPayRetry() {
		return mPayRetry;
	}

	public void setPayRetry(String retry) {
		mPayRetry = retry;
	}

	/**
	 * 展示同意隐私协议弹窗
	 * @param activity
	 * @param callable
	 */
	public void showAgreePrivacyDialog(final Activity activity, boolean skipAgree, final Callable callable) {
		AgreePrivacyDialog agreePrivacyDialog;
		if (skipAgree) {
			agreePrivacyDialog = new AgreePrivacyDialog(activity, true, callable);
		} else {
			agreePrivacyDialog = new AgreePrivacyDialog(activity);
		}
		agreePrivacyDialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShushuLogHelper.getInstance().clickReport(activity, "拒绝");
				DialogStack.getInstance().pop(activity);
			}
		});
		agreePrivacyDialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShushuLogHelper.getInstance().clickReport(activity, "同意并登录");
				DialogStack.getInstance().pop(activity);
				callable.call("positive");
			}
		});
		DialogStack.getInstance().push(agreePrivacyDialog, activity);
		ShushuLogHelper.getInstance().viewReport(activity, "", "");
	}

	public void showAgreePrivacyDialog(final Activity activity, final Callable callable) {
		showAgreePrivacyDialog(activity, false, callable);
	}

	/**
	 * 上报ip端口信息
	 * @param sid
	 * @param uid
	 */
	public void reportIpPort(String sid, String uid) {
		try {
			// Only the literal "0" for "ipLogSwitch" turns reporting off. A missing plugin config
			// or key gives the text "null", which is not "0", so reporting goes ahead.
			Map<String, Object> ipLog = SdkConfigManager.getInstanse().getPlugConfig("ipLog");
			String res = String.valueOf(ipLog.get("ipLogSwitch"));
			if (!PreCheck.isAnyBlankOrNull(res) && "0".equals(res)) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "ip端口功能配置开关已关闭");
				return;
			}

			// Unlike dealPrivacy, any numeric game id becomes "jys" here, whatever its first
			// digit.
			String type = "lt";
			if (PreCheck.isNum(mGame)) {
				type = "jys";
			}

			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("sid", sid);
			paramsMap.put("game", mGame);
			paramsMap.put("uid", uid);
			paramsMap.put("origin", type);
			paramsMap.put("os", 1);
			paramsMap.put("time", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

			// Posts JSON to sdkLogUrl plus "/api/iplog/report"; a response status of "0" means
			// success, and any other status is logged with its message.
			HttpUtilsNew.asyncPostJson(getInstanse().getSdkLogUrl() + "/api/iplog/report", paramsMap, new Callable<String>() {
				@Override
				public void call(String retStr) {
					try {
						if (PreCheck.isAnyBlank(retStr) || retStr.contains("您当前网络不佳，请稍后再试")) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "");
							return;
						}

						JSONObject resObj = new JSONObject(retStr);
						String status = resObj.getString("status");
						if ("0".equals(status)) {
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报ip端口成功");
						} else {
							String msg = resObj.getString("message");
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报ip端口失败，" + msg + "("+status+")");
						}
					} catch (Exception e) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "解析上报ip端口异常");
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "上报ip端口异常");
			e.printStackTrace();
		}
	}

	/**
	 * Runs after every parse. When EnvUtils reports no overrides, the testing tip view is hidden.
	 * Otherwise formatSdkConfig applies them and shows the view, so its visibility follows whether
	 * overrides are active.
	 */
	private void replaceSdkConfig() {
		try {
			EnvUtils envUtils = EnvUtils.getInstance();
			Map<String, Object> replaceMap = envUtils.getEnvInfo();
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "获取到的需要替换的配置+" + (System.currentTimeMillis()) + ": " + replaceMap);
			if (replaceMap == null || replaceMap.size()<=0) {
				TipsTestingViewUtil.dismiss();
				return;
			}
			formatSdkConfig(replaceMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each section is converted to JSON and back so that whatever object EnvUtils returns becomes
	 * a plain Map. Domain values go to dealDomain. The independent switches replace the whole
	 * independentSwitches map, and recordBattery and checkSim are updated from it. The paySandbox
	 * value is always assigned, so a map without that key leaves mPaySandbox holding the text
	 * "null".
	 */
	private void formatSdkConfig(Map<String, Object> sdkMap) {
		try {
			Object domainObj = sdkMap.get("sdkDomain");
			String domain = JsonUtil.getInstance().toJson(domainObj);
			if (!PreCheck.isAnyBlankOrNull(domain)) {
				Map<String, Object> domainMap = JsonUtil.getInstance().fromJson(domain, Map.class);
				dealDomain(domainMap);
			}

			Object independentSwitch = sdkMap.get("independentSwitch");
			String independent = JsonUtil.getInstance().toJson(independentSwitch);
			if (!PreCheck.isAnyBlankOrNull(independent)) {
				independentSwitches = JsonUtil.getInstance().fromJson(independent, Map.class);
				if (independentSwitches != null && independentSwitches.size()>0) {
					if (!PreCheck.isAnyBlankOrNull(String.valueOf(independentSwitches.get("recordBattery")))) {
						recordBattery = String.valueOf(independentSwitches.get("recordBattery"));
					}
					if (!PreCheck.isAnyBlankOrNull(String.valueOf(independentSwitches.get("checkSim")))) {
						checkSim = String.valueOf(independentSwitches.get("checkSim"));
					}
					mPaySandbox = String.valueOf(independentSwitches.get("paySandbox"));
				}
			}
			// The tip view is shown whenever the override map is non-empty, even if neither
			// section was present in it.
			TipsTestingViewUtil.show(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理域名sdk配置
	 * @param domainMap
	 */
	private void dealDomain(Map<String, Object> domainMap) {
		try {
			if (domainMap == null || domainMap.size()<1) {
				return;
			}

			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("payUrl")))) {
				payUrl = String.valueOf(domainMap.get("payUrl"));
			}
			// lt支付地址
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("ltPayUrl")))) {
				ltPayUrl = String.valueOf(domainMap.get("ltPayUrl"));
			}

			// 备用支付域名
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("backupLtPayUrl")))) {
				backupLtPayUrl = String.valueOf(domainMap.get("backupLtPayUrl"));
			}

			// 登录地址
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("loginUrl")))) {
				loginUrl = String.valueOf(domainMap.get("loginUrl"));
			}
			// 三方渠道登录地址
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("loginChannelUrl")))) {
				loginChannelUrl = String.valueOf(domainMap.get("loginChannelUrl"));
			}
			// 注册
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("accountUrl")))) {
				accountUrl = String.valueOf(domainMap.get("accountUrl"));
			}
			// 会员
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("memberUrl")))) {
				memberUrl = String.valueOf(domainMap.get("memberUrl"));
			}
			// 内核更新地址
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("kernelUrl")))) {
				kernelUrl = String.valueOf(domainMap.get("kernelUrl"));
			}
			// 日志分析
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("logmonitorUrl")))) {
				logmonitorUrl = String.valueOf(domainMap.get("logmonitorUrl"));
			}
			// 广告地址
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("adsUrl")))) {
				adsUrl = String.valueOf(domainMap.get("adsUrl"));
			}
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("logUrl")))) {
				logUrl = String.valueOf(domainMap.get("logUrl"));
			}
			// 帮助中心
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("helpUrl")))) {
				helpUrl = String.valueOf(domainMap.get("helpUrl"));
			}
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("sdkLogUrl")))) {
				sdkLogUrl = String.valueOf(domainMap.get("sdkLogUrl"));
			}
			// 论坛
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("bbsUrl")))) {
				bbsUrl = String.valueOf(domainMap.get("bbsUrl"));
			}
			// 天眼
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("skyeyeUrl")))) {
				skyeyeUrl = String.valueOf(domainMap.get("skyeyeUrl"));
			}
			// 备用登录域名1
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("backupLoginUrl1")))) {
				backupLoginUrl1 = String.valueOf(domainMap.get("backupLoginUrl1"));
			}
			// 备用登录域名2
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("backupLoginUrl2")))) {
				backupLoginUrl2 = String.valueOf(domainMap.get("backupLoginUrl2"));
			}
			// 备用支付域名1
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("backupPayUrl1")))) {
				backupPayUrl1 = String.valueOf(domainMap.get("backupPayUrl1"));
			}
			// 备用支付域名2
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("backupPayUrl2")))) {
				backupPayUrl2 = String.valueOf(domainMap.get("backupPayUrl2"));
			}
			// 问卷调查url
			if (!PreCheck.isAnyBlankOrNull(String.valueOf(domainMap.get("surveyUrl")))) {
				surveyUrl = String.valueOf(domainMap.get("surveyUrl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String mPaySandbox;

	/**
	 * 获取支付沙盒开关
	 * @return
	 */
	public String getPaySandbox() {
		return mPaySandbox;
	}

	/**
	 * 根据key获取独立开关配置值
	 * @param key
	 * @return
	 */
	public String getIndependentSwitch(String key) {
		String ret = "";
		try {
			if (independentSwitches != null && independentSwitches.size() > 0) {
				ret = String.valueOf(independentSwitches.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private int mRect;
	public int getRect() {
		return mRect;
	}

	public void setRect(int rect) {
		mRect = rect;
	}

	private String mLtDeviceUUID;
	/**
	 * 获取随机生成的凭证id
	 * @param context
	 * @return
	 */
	public String getLtDeviceUUID(Context context) {
		try {
			// 优先从缓存中取
			if (!PreCheck.isAnyBlankOrNull(mLtDeviceUUID)) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "返回内存中的凭证id:" + mLtDeviceUUID);
				return mLtDeviceUUID;
			} else {
				String cache = String.valueOf(SharedPreferencesUtil.get(context, BaseConstantUtil.LT_DEVICE_UUID_SP_KEY, ""));
				if (!PreCheck.isAnyBlankOrNull(cache)) {
					mLtDeviceUUID = cache;
					BaseUtil.logDebugMsg(ConstantUtil.TAG, "返回本地的凭证id:" + mLtDeviceUUID);
					return mLtDeviceUUID;
				} else {
					mLtDeviceUUID = PhoneUtil.getLtDeviceUUID();
					SharedPreferencesUtil.put(context, BaseConstantUtil.LT_DEVICE_UUID_SP_KEY, mLtDeviceUUID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "12345678";
		}

		return mLtDeviceUUID;
	}

	/**
	 * Kept in a nested class so that the singleton is built when getInstanse first touches it, not
	 * when SdkConfigManager itself is loaded.
	 */
	private static class SdkConfigManagerHolder {
		private static final SdkConfigManager INSTANCE = new SdkConfigManager();
	}


	/**
	 * Background half of initConfig. It ensures a local configuration exists, fetches and verifies
	 * the online one up to three times, notifies the caller only while still inside
	 * TIMEOUT_CONFIG, and caches a changed online response for the next start.
	 */
	class MyRunnable implements Runnable {

		private Context mContext;
		private Callable<Integer> mCallable;
		private Timer mTimer;
		// 与超时定时器同时起算
		private long mBeginTime = new Date().getTime();

		public MyRunnable(Context context, Callable<Integer> callable, Timer timer) {
			mContext = context;
			mCallable = callable;
			mTimer = timer;
		}

		@Override
		public void run() {
			// Loads the local configuration only when loadLocalSdkConfig has not already done so.
			if (mLocalSdkConfig == null) {
				// 获取本地配置对象
				mLocalSdkConfig = getLocalSdkConfig(mContext);
			}
			// Without any local configuration the online fetch is not attempted: the caller gets
			// STATUS_INVALID and the timeout is cancelled.
			if (mLocalSdkConfig == null) {
				if (mCallable != null) {
					mCallable.call(STATUS_INVALID);
				}
				if (mTimer != null) {
					mTimer.cancel();
				}
				return;
			}

			try {
				// 获取在线配置
				String versionKey = mGame + "_version";
				String sdkConfigVersion = PropertiesUtil.getPropertiesValue(versionKey);
				// sdkConfigUrl 在线配置对象地址
				String sdkConfigUrl = PropertiesUtil.getPropertiesValue("sdkConfigUrl");
				// The property "sdkConfigUrl" is used when it is set; otherwise the base address
				// comes from AesUtil.decrypt.
				String targetUrl = TextUtils.isEmpty(sdkConfigUrl) ? AesUtil.decrypt("") : sdkConfigUrl;

				// The request address is base/game/version; for a base B, game "1001" and version
				// "3" it is "B/1001/3".
				StringBuffer tempUrl = new StringBuffer();
				tempUrl.append(targetUrl);
				tempUrl.append("/");
				tempUrl.append(mGame);
				tempUrl.append("/");
				tempUrl.append(sdkConfigVersion);

				// 校验通过的在线配置对象
				SdkConfig checkNewSdkConfig = null;
				// 本次接口返回的处理的sdk配置数据
				String sdkConfigStr = "";
				// 检测是否已通知客户端
				boolean hasNotify = false;
				// 获取在线配置 验证失败后最多请求3次
				long loadConfigBeginTime = mBeginTime;
				// Makes up to three requests and stops at the first verified response. If the
				// third also fails while still within the timeout, the local configuration is
				// applied and success is reported. If the timeout has already passed, the timer
				// task has reported success and nothing more is sent from here.
				for (int i = 0; i < 3; i++) {
					// 获取在线配置对象
					sdkConfigStr = HttpUtils.get(tempUrl.toString(), "");
					checkNewSdkConfig = verifyAndGetConfig(sdkConfigStr);
					if (checkNewSdkConfig == null) {
						if (!hasNotify) {
							long loadConfigEndTime = new Date().getTime();
							long loadConfigUseTime = loadConfigEndTime - loadConfigBeginTime;
							if (i == 2 && loadConfigUseTime < TIMEOUT_CONFIG) {
								hasNotify = true;

								// 返回本地配置
								parseSdkConfig(mLocalSdkConfig);
								// 返回
								if (mCallable != null) {
									mCallable.call(STATUS_SUCCESS);
								}
								if (mTimer != null) {
									mTimer.cancel();
								}
								break;
							}
						}
					} else {
						// A verified online configuration is parsed even when it arrives after the
						// timeout, so the fields change after the caller has already been told of
						// success.
						parseSdkConfig(checkNewSdkConfig);
						// 未超时才通知客户端,超时由定时器处理
						long loadConfigEndTime = new Date().getTime();
						long loadConfigUseTime = loadConfigEndTime - loadConfigBeginTime;
						if (!hasNotify && loadConfigUseTime < TIMEOUT_CONFIG) {
							hasNotify = true;
							// 在线配置就执行通知客户端
							if (mCallable != null) {
								mCallable.call(STATUS_SUCCESS);
							}
							mTimer.cancel();
						}
						break;
					}
				}

				// Writes the raw response, including the token wrapper, so that getLocalSdkConfig
				// can verify it the same way on the next start. Nothing is written when its token
				// equals the local one.
				if (checkNewSdkConfig != null && !checkNewSdkConfig.getToken().equals(mLocalSdkConfig.getToken())) {
					String sdkConfigDir = mContext.getFilesDir().getPath() + "/pritatixSdk";
					try {
						FileUtil.saveData(sdkConfigStr, sdkConfigDir, SDKCONFIG_SAVE_FILE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 设置APK签名
				setApkSign(mContext);
			} catch (Exception e) {
				// An exception from the request or from parsing falls back to the local
				// configuration and reports success, just as the third failed attempt does.
				e.printStackTrace();
				if (mLocalSdkConfig != null) {
					parseSdkConfig(mLocalSdkConfig);
				}
				if (mCallable != null) {
					mCallable.call(STATUS_SUCCESS);
				}
				if (mTimer != null) {
					mTimer.cancel();
				}
			}
		}
	}

}
