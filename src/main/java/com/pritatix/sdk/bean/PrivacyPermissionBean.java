package com.pritatix.sdk.bean;

/**
 * permissions.json中的单项权限说明
 */
public class PrivacyPermissionBean {
}
