/*
 * Base for request packets: it holds the header bytes and converts between field numbers and the
 * 64-bit bitmap.
 */
package com.brareria.mpos.newland.util;

import java.util.ArrayList;
import java.util.List;

public class Mg8583PackageRQ {
    /**
     * TPDU and head are 11 bytes. With the 2-byte length they make up the 13 bytes that getMacData
     * skips.
     */
    protected byte[] tpdu = { 0x60, 0x00, 0x05, 0x00, 0x00 };
    protected byte[] head = { 0x60, 0x31, 0x00, 0x18, 0x11, (byte) 0x9A };

    public static Integer[] analyzeBitmap(String bitmap64) {
        String str = Packet8583Util.hexStringtobinary(bitmap64);
        System.out.println(str);
        int x = 0;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < str.length(); i++) {
            x = i + 1;
            if ('1' == str.charAt(i)) {
                list.add(x);
            }
        }
        // With no bits set, toArray fills the one-slot array with null and returns it, so the
        // result is [null] rather than empty.
        Integer[] bit8583 = list.toArray(new Integer[1]);

        return bit8583;
    }

    public static String getBitmap(int[] arr) {
        String str = "0000000000000000000000000000000000000000000000000000000000000000";

        for (int x = 0; x < arr.length; x++) {
            str = setString(str, arr[x]);
        }
        return str;
    }
    private static String setString(String ms, int i) {

        // Field i sets character i-1. Only 1 to 64 fit; 0 or anything above 64 throws
        // StringIndexOutOfBoundsException.
        return ms.substring(0, i - 1) + 1 + ms.substring(i, ms.length());

    }
}
