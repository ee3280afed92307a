/*
 * Encrypts a string with AES/CBC to Base64 text, and hashes strings with MD5 to lowercase hex.
 */
package com.brareria.mpos.newland.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（CBC/PKCS5，Base64输出）与MD5
 */
public class CyptoUtils {

    public static String AesEncrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the strings. The key must come to 16, 24 or 32 bytes
        // and the IV to 16, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** 小写十六进制 */
    public static String string2MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // The hex helper emits uppercase, so the 32-character digest is lowercased here. Any
            // failure, including a null input, yields an empty string.
            return Packet8583Util.bytesToHexString(d).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
