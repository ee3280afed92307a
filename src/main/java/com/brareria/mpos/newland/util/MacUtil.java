/*
 * Triple-DES encrypts or decrypts hex data in ECB mode with a 16-byte key given as hex.
 */
package com.brareria.mpos.newland.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（双倍长密钥，32位十六进制）
 */
public class MacUtil {

    /**
     * @param data 十六进制数据（8字节的倍数）
     * @param key  32位十六进制密钥
     * @param mode 0 加密，1 解密
     */
    public static String DES_3_32(String data, String key, int mode) throws Exception {
        // A 32-hex key K1K2 is extended to K1K2K1, which is 48 hex or 24 bytes, the length DESede
        // needs.
        byte[] k = Packet8583Util.hexStringToByte(key + key.substring(0, 16));
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        // Any mode other than 0 decrypts. With no padding, data that is not a multiple of 8 bytes
        // makes doFinal throw.
        cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return Packet8583Util.bytesToHexString(cipher.doFinal(Packet8583Util.hexStringToByte(data)));
    }
}
