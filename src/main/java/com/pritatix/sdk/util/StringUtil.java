/*
 * Provides string helpers: an emptiness check that reuses PreCheck, account masking, and
 * stream-to-UTF-8 reading used by FileUtil.
 */
package com.pritatix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 为空（null、空白或文本"null"）
     */
    public static boolean isEmpty(String str) {
        return PreCheck.isAnyBlankOrNull(str);
    }

    /**
     * 账号/手机号脱敏：138****1234
     */
    public static String getAccountName(String account) {
        // Null and one-character input is returned unchanged.
        if (account == null || account.length() < 2) {
            return account;
        }
        if (account.length() < 7) {
            // Two to six characters keep the first and last, e.g. "abcd" becomes "a***d".
            return account.charAt(0) + "***" + account.charAt(account.length() - 1);
        }
        // Seven or more keep the first three and last four, e.g. "13812341234" becomes
        // "138****1234".
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    /**
     * 读取输入流为UTF-8字符串
     */
    public static String is2Str(InputStream is) throws Exception {
        // Collects every chunk before decoding, so a multi-byte character split across 1024-byte
        // reads still decodes correctly. The stream is not closed here; the caller owns it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toString("UTF-8");
    }
}
