package com.pritatix.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密：DES/ECB/PKCS5Padding，UTF-8明文，Base64(NO_WRAP)密文。
 * 密码、本地记录用 KEY；sdk配置（本地 &lt;game&gt; 配置项与在线配置的 SdkConfig）用 CONFIG_KEY
 */
public class DesUtil {

    private static final String KEY = "pTxDes#8";
    private static final String CONFIG_KEY = "pTxCfg#8";
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    public static String encrypt(String content) {
        return doFinal(Cipher.ENCRYPT_MODE, KEY, content);
    }

    /**
     * 解密，失败返回""
     */
    public static String decrypt(String content) {
        String ret = doFinal(Cipher.DECRYPT_MODE, KEY, content);
        return ret == null ? "" : ret;
    }

    /**
     * 加密sdk配置（服务端/后端替身生成配置用）
     */
    public static String encryptConfig(String content) {
        return doFinal(Cipher.ENCRYPT_MODE, CONFIG_KEY, content);
    }

    /**
     * 解密sdk配置，失败返回null
     */
    public static String decryptConfig(String content) {
        return doFinal(Cipher.DECRYPT_MODE, CONFIG_KEY, content);
    }

    private static String doFinal(int mode, String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
