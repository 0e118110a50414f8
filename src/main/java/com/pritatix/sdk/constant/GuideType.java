/*
 * Maps each real-name guidance mode to the string code returned by getType.
 */
package com.pritatix.sdk.constant;

/**
 * 渠道登录后的实名引导方式
 */
public enum GuideType {
    // 不引导实名
    NON_EXECUTE("0"),
    // 引导实名，可取消并继续登录
    GUIDE("1");

    private final String type;

    GuideType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
