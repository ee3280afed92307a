/*
 * Wraps AES encryption so that failures return an empty string instead of throwing.
 */
package com.brareria.mpos.newland.util;

/**
 * 同 CyptoUtils，加密失败时返回空串
 */
public class EncryptUtil extends CyptoUtils {

    public static String aesEncrypt(String data, String key, String iv) {
        try {
            // A successful encryption is never empty, so an empty result marks a failure.
            return AesEncrypt(data, key, iv);
        } catch (Exception e) {
            return "";
        }
    }
}
