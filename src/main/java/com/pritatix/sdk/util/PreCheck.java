/*
 * Validates strings with two notions of empty: blank means null or whitespace only, and
 * blank-or-null also counts the text "null", ignoring case and surrounding spaces. The varargs
 * methods treat a null array as empty.
 */
package com.pritatix.sdk.util;

/**
 * 参数校验
 */
public class PreCheck {

    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    private static boolean isBlankOrNull(String str) {
        // isBlank short-circuits first, so trim never runs on null; " NULL " counts as empty.
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 任意一个为空（null或空白）
     */
    public static boolean isAnyBlank(String... strs) {
        // A null array counts as blank, while calling with no arguments at all returns false.
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 任意一个为空，文本"null"也视为空
     */
    public static boolean isAnyBlankOrNull(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (isBlankOrNull(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全部为空，文本"null"也视为空
     */
    public static boolean isAllBlankOrNull(String... strs) {
        // A null array or no arguments gives true; the first non-empty value returns false.
        if (strs != null) {
            for (String str : strs) {
                if (!isBlankOrNull(str)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 全部不为空
     */
    public static boolean isNoneBlankOrNull(String... strs) {
        // True only when every argument is neither blank nor "null"; a null array gives false.
        return !isAnyBlankOrNull(strs);
    }

    /**
     * 是否纯数字
     */
    public static boolean isNum(String str) {
        // matches needs the whole string to be ASCII digits and at least one of them, so "" and
        // "12a" fail.
        return str != null && str.matches("\\d+");
    }

    /**
     * 是否大陆手机号
     */
    public static boolean isPhoneNum(String str) {
        // Exactly 11 digits starting with 1, e.g. "13800001234" passes, while spaces or a +86
        // prefix fail.
        return str != null && str.matches("1\\d{10}");
    }
}
