package com.pritatix.sdk.util;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（与服务端约定）：AES/ECB/PKCS5Padding，UTF-8明文，Base64(NO_WRAP)密文
 */
public class AesUtil {

    private static final String KEY = "pTxAes#Wire2024!";
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 加密，失败返回""
     */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密，无法解密（非本密钥的密文、空串）时返回""，不抛异常
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            // 非法UTF-8视为解密失败
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 加密后再做URL编码（数数上报用）
     */
    public static String aesEncrypt(String content) {
        if (content == null) {
            return "";
        }
        try {
            return URLEncoder.encode(encrypt(content), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * URL解码后再解密，失败返回""
     */
    public static String aesDecrypt(String content) {
        try {
            return decrypt(URLDecoder.decode(content, "UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }
}
