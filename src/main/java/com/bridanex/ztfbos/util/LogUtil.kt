/*
 * Wraps android.util.Log behind one switch. Every method, at each of the five levels v, d, i, w
 * and e, prints only while isDebug is true. The overloads without a tag log under PRINT_TAG.
 * Messages are turned into text with toString, so any object may be passed.
 */
package com.bridanex.ztfbos.util

import android.util.Log

object LogUtil {
    /**
     * Fixed at false, so as written every call here returns without printing.
     */
    private val isDebug = false
    private var PRINT_TAG = "fbky"

    @JvmStatic
    fun v(tag: String, msg: Any) {
        if (isDebug) {
            Log.v(tag, msg.toString())
        }
    }

    @JvmStatic
    fun v(msg: Any) {
        if (isDebug) {
            Log.v(PRINT_TAG, msg.toString())
        }
    }

    @JvmStatic
    fun d(tag: String, msg: Any) {
        if (isDebug) {
            Log.d(tag, msg.toString())
        }
    }

    @JvmStatic
    fun d(msg: Any) {
        if (isDebug) {
            Log.d(PRINT_TAG, msg.toString())
        }
    }

    @JvmStatic
    fun i(tag: String, msg: Any) {
        if (isDebug) {
            Log.i(tag, msg.toString())
        }
    }

    @JvmStatic
    fun i(msg: Any) {
        if (isDebug) {
            Log.i(PRINT_TAG, msg.toString())
        }
    }

    @JvmStatic
    fun w(tag: String, msg: Any) {
        if (isDebug) {
            Log.w(tag, msg.toString())
        }
    }

    @JvmStatic
    fun w(msg: Any) {
        if (isDebug) {
            Log.w(PRINT_TAG, msg.toString())
        }
    }

    @JvmStatic
    fun e(tag: String, msg: Any) {
        if (isDebug) {
            Log.e(tag, msg.toString())
        }
    }

    @JvmStatic
    fun e(msg: Any) {
        if (isDebug) {
            Log.e(PRINT_TAG, msg.toString())
        }
    }
}
