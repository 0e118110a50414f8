/*
 * Plain mutable holder for SDK settings: one String field per service address or flag, plus arrays
 * of name/value Config pairs for URL APIs, channels, plugs, pay ways and resource values. It does
 * no validation or parsing. Every setter stores the value exactly as given, and every getter
 * returns it unchanged. Any field never set stays null.
 */
package com.pritatix.sdk.bean;

/**
 * sdk相关的url
 * 
 */
public class SdkConfig {
	private String loginUrl;
	private String loginChannelUrl;
	private String payUrl;
	private String ltPayUrl;
	/**
	 * Kept alongside ltPayUrl; the class itself never chooses between the two pay addresses.
	 */
	private String backupLtPayUrl;//备用的雷霆sdk的支付地址
	private String surveyUrl;
	private String accountUrl;
	private String memberUrl;
	private String kernelUrl;
	private String logmonitorUrl;
	/**
	 * Held as a String like recordBattery; any interpretation of its value is left to callers.
	 */
	private String checkSim;
	// 调试信息上报到此接口
	private String sdkLogUrl;
	/**
	 * Stored and returned as-is, with no expiry or refresh handling in this class.
	 */
	private String token;
	/**
	 * The primary and backup login and pay addresses are independent fields; nothing here falls
	 * back from one to another.
	 */
	private String backupLoginUrl1;
	private String backupLoginUrl2;
	private String backupPayUrl1;
	private String backupPayUrl2;
	//是否记录电池状态
	private String recordBattery;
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
	public String getSdkLogUrl() {
		return sdkLogUrl;
	}
	public void setSdkLogUrl(String sdkLogUrl) {
		this.sdkLogUrl = sdkLogUrl;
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
	public String getSurveyUrl() {
		return surveyUrl;
	}
	public void setSurveyUrl(String surveyUrl) {
		this.surveyUrl = surveyUrl;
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
	//ads接口
	private String adsUrl;
	public String getAdsUrl() {
		return adsUrl;
	}
	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}

	//日志上报url
	private String logUrl;
	public String getLogUrl() {
		return logUrl;
	}
	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	//客服地址
	private String helpUrl;
	public String getHelpUrl() {
		return helpUrl;
	}
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	// skyeye日志上报
	private String skyeyeUrl;

	public String getSkyeyeUrl() {
		return skyeyeUrl;
	}

	public void setSkyeyeUrl(String skyeyeUrl) {
		this.skyeyeUrl = skyeyeUrl;
	}
	//论坛
	private String bbsUrl;

	public String getBbsUrl() {
		return bbsUrl;
	}

	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}

	/**
	 * Generic name/value pair used as the element type of every array field below; both parts are
	 * free-form Strings.
	 */
	public static class Config{
		private String name;
		private String value;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	/**
	 * These arrays are stored by reference, so a caller that edits a returned array also edits the
	 * one held here.
	 */
	private Config[] urlApis;
	private Config[] channels;
	private Config[] plugs;
	private Config[] payWays;
	private Config[] resValues;
	/**
	 * Returns the held array itself, which is null if nothing was set.
	 */
	public Config[] getUrlApis() {
		return urlApis;
	}
	public void setUrlApis(Config[] urlApis) {
		this.urlApis = urlApis;
	}
	public Config[] getChannels() {
		return channels;
	}
	public void setChannels(Config[] channels) {
		this.channels = channels;
	}
	public Config[] getPlugs() {
		return plugs;
	}
	public void setPlugs(Config[] plugs) {
		this.plugs = plugs;
	}
	public Config[] getPayWays() {
		return payWays;
	}
	public void setPayWays(Config[] payWays) {
		this.payWays = payWays;
	}
	public Config[] getResValues() {
		return resValues;
	}
	public void setResValues(Config[] resValues) {
		this.resValues = resValues;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	public String getRecordBattery() {
		return recordBattery;
	}

	public void setRecordBattery(String recordBattery) {
		this.recordBattery = recordBattery;
	}
}
