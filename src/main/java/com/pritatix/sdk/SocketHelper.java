/*
 * Returns the SDK's fixed signing keys; each method supplies the key for one group of requests,
 * and SdkConstant.G_2 reuses G2.
 */
package com.pritatix.sdk;

/**
 * 本sdk自己的签名密钥（与服务端约定），不是授权码
 */
public class SocketHelper {

    // 客服VIP查询等接口签名
    public static String G1() {
        return "pTx9#g1K4v7Qm2Lw";
    }

    // 心跳、插件检测上报签名
    public static String G2() {
        return "pTx9#g2R8s3Nc6Jd";
    }

    // 渠道支付通知签名
    public static String G4() {
        return "pTx9#g4H5b1Zy8Ue";
    }

    // 数数上报账号摘要
    public static String G5() {
        return "pTx9#g5W2k7Fo4Ta";
    }
}
