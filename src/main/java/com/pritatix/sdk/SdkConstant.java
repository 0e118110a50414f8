package com.pritatix.sdk;

/**
 * sdk常量
 */
public class SdkConstant {

    // 插件检测上报签名密钥，与心跳签名相同
    public static final String G_2 = SocketHelper.G2();
}
