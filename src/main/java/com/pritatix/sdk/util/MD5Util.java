/*
 * Produces the hex MD5 digest of a string's UTF-8 bytes, with any failure turned into "".
 */
package com.pritatix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

    /**
     * @return 32位小写十六进制摘要，失败返回""
     */
    public static String getMD5(String content) {
        try {
            // String.valueOf turns null into "null", so null input hashes that text instead of
            // failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff removes sign extension so each byte prints as exactly two hex
                // digits, e.g. -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
