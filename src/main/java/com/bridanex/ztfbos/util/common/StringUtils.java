/*
 * Null-safe string checks; isEmpty is an alias of isNullOrEmpty.
 */
package com.bridanex.ztfbos.util.common;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null或长度为0 */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null或长度为0 */
    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    /** null或只有空白字符 */
    public static boolean isBlank(String s) {
        // trim removes only characters up to U+0020, so spaces, tabs or newlines alone count as
        // blank, but the ideographic space U+3000 alone does not.
        return s == null || s.trim().length() == 0;
    }

    /** null转为"" */
    public static String nullToString(String s) {
        return s == null ? "" : s;
    }
}
