/*
 * Thin wrappers over android.util.Log.
 */
package com.brareria.mpos.newland.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    /**
     * Tag used by the one-argument e.
     */
    private static final String TAG = "brareria";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null rather than passing null to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
