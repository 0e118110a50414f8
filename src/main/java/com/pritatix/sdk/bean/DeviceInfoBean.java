package com.pritatix.sdk.bean;

/**
 * 设备信息（由SdkConfigManager保存）
 */
public class DeviceInfoBean {
}
