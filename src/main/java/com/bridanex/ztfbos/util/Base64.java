/*
 * Wraps the standard JDK encoder so that a null array turns into an empty string instead of an
 * exception.
 */
package com.bridanex.ztfbos.util;

public class Base64 {

    /**
     * 标准 Base64，不换行；读文件失败传入 null 时返回 ""
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
