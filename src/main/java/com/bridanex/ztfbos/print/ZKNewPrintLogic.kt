/*
 * Exposes two print overloads for a string map. The short overload fills every option with fixed
 * defaults: both flags true, all three indices 0 and type 9999. It then delegates to the full
 * overload.
 */
package com.bridanex.ztfbos.print

import android.content.Context

object ZKNewPrintLogic {
    @JvmStatic
    fun print(map: Map<String, String>, context: Context?): Boolean = print(
        map = map,
        context = context,
        haveQianShou = true,
        haveBiaoQian = true,
        startIndex = 0,
        endIndex = 0,
        singleIndex = 0,
        type = 9999
    )

    /**
     * Currently prints nothing and always reports success.
     *
     * @param haveQianShou 是否带签收面单
     * @param haveBiaoQian 是否带标签
     */
    @JvmStatic
    fun print(map: Map<String, String>, context: Context?,
              haveQianShou: Boolean, haveBiaoQian: Boolean,
              startIndex: Int, endIndex: Int, singleIndex: Int,
              type: Int): Boolean {
        return true
    }
}
