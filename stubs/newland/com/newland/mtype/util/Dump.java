// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.util;

public class Dump {
    /** Bytes as hex pairs separated by spaces. */
    public static String getHexDump(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X ", x & 0xff));
        }
        return sb.toString().trim();
    }
}
