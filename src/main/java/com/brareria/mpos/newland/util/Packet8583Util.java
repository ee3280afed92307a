/*
 * Static conversions between byte arrays, hex strings, bit strings and packed digits, used to
 * build and read 8583 messages.
 */
package com.brareria.mpos.newland.util;

/**
 * 8583报文的字节、十六进制、BCD转换工具
 */
public class Packet8583Util {

    public static byte[] appendByte(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static String bytesToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // The mask keeps negative bytes to two digits: (byte)0xFF becomes FF, and the bytes
            // 0x0A, 0x01 become 0A01.
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16)))
                    .append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
        }
        return sb.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        // An odd trailing character is ignored; a non-hex pair throws NumberFormatException.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** 十六进制转字符（每两位一个字节） */
    public static String HexToString(String hex) {
        // Decodes with the platform default charset.
        return new String(hexStringToByte(hex));
    }

    /** 十六进制转二进制串，每位4个比特 */
    public static String hexStringtobinary(String hex) {
        StringBuilder sb = new StringBuilder();
        for (char c : hex.toCharArray()) {
            // Example: A5 gives 1010 then 0101. A non-hex character makes digit return -1, and the
            // padding substring then throws.
            String bits = Integer.toBinaryString(Character.digit(c, 16));
            sb.append("0000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }

    /** 二进制串转十六进制，每4个比特一位 */
    public static String binaryTohexString(String binary) {
        StringBuilder sb = new StringBuilder();
        // Leftover bits short of four are dropped, so 101001011 gives A5.
        for (int i = 0; i + 4 <= binary.length(); i += 4) {
            sb.append(Character.toUpperCase(Character.forDigit(Integer.parseInt(binary.substring(i, i + 4), 2), 16)));
        }
        return sb.toString();
    }

    /** 右对齐BCD：左补0到len位（len为偶数） */
    public static byte[] str2RightBcd(String s, int len) {
        StringBuilder sb = new StringBuilder();
        // Example: "123" with len 4 becomes 0123, which is bytes 0x01 0x23. A string already
        // longer than len is not cut.
        for (int i = s.length(); i < len; i++) {
            sb.append('0');
        }
        return hexStringToByte(sb.append(s).toString());
    }

    /** 左对齐BCD：右补0到len位（len为偶数） */
    public static byte[] str2leftBcd(String s, int len) {
        StringBuilder sb = new StringBuilder(s);
        // Example: "123" with len 4 becomes 1230, which is bytes 0x12 0x30.
        while (sb.length() < len) {
            sb.append('0');
        }
        return hexStringToByte(sb.toString());
    }
}
